/*
 * Declares a repository that loads audio folders into the database and queries audio records. It
 * also has static helpers that fill in defaults before delegating. Each helper first rejects a
 * non-null superCall with UnsupportedOperationException. It then checks its own bit in
 * defaultMask, swaps in the default value when that bit is set, and calls the matching interface
 * method on the given repository.
 */
package app.audio2;

import kotlin.Unit;

import com.raldebex.md.database.entity.audio.AudioFolderInfo;
import com.raldebex.md.database.entity.audio.AudioInfo;

import java.io.File;
import java.util.List;

import media.AudioQueryCondition;
import kotlin.jvm.functions.Function1;

public interface AudioInfoRepository {
    List<AudioFolderInfo> loadFolderAudioToDb(String path, boolean flag, kotlin.jvm.functions.Function1<? super File, kotlin.Unit> fileCallback);

    public final class DefaultImpls {
        public static List loadFolderAudioToDb(AudioInfoRepository repository, String path, boolean flag, kotlin.jvm.functions.Function1 fileCallback, int defaultMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadFolderAudioToDb");
            }
            // Bit 4 marks the callback as defaulted. For example, a mask of 4 calls through with a
            // null fileCallback, while path and flag pass unchanged.
            if ((defaultMask & 4) != 0) {
                fileCallback = null;
            }
            return repository.loadFolderAudioToDb(path, flag, fileCallback);
        }

        public static List queryAudioInfoList(AudioInfoRepository repository, AudioQueryCondition audioQueryCondition, boolean flag, int defaultMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryAudioInfoList");
            }
            // Bit 2 marks the flag as defaulted, which forces it to true. For example, a mask of 2
            // turns a false flag into true.
            if ((defaultMask & 2) != 0) {
                flag = true;
            }
            return repository.queryAudioInfoList(audioQueryCondition, flag);
        }
    }

    List<AudioInfo> queryAudioInfoList(AudioQueryCondition condition, boolean flag);
}
