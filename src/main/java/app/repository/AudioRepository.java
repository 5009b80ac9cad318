/*
 * Audio repository that combines playlist and file operations over AudioInfo, and adds a
 * suspending count of audio space.
 */
package app.repository;

import com.raldebex.md.database.entity.audio.AudioInfo;

import kotlin.coroutines.Continuation;

public interface AudioRepository extends PlaylistRepository<AudioInfo>, FileRepository<AudioInfo> {
   Object countAudioSpace(String path, Boolean flag, Continuation<? super Long> continuation);

   public static final class DefaultImpls {
      /**
       * Default-argument bridge: mask bit 1 leaves path null and bit 2 sets flag to FALSE. A
       * non-null handler marks a super call with defaults, which is rejected.
       */
      public static Object countAudioSpace$default(AudioRepository repository, String path, Boolean flag, Continuation continuation, int mask, Object handler) {
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: countAudioSpace");
         } else {
            if ((mask & 1) != 0) {
               path = null;
            }

            if ((mask & 2) != 0) {
               flag = Boolean.FALSE;
            }

            return repository.countAudioSpace(path, flag, continuation);
         }
      }
   }
}
