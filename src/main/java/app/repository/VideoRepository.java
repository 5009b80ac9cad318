/*
 * Video library contract built on PlaylistRepository and FileRepository for VideoInfo. It offers
 * LiveData streams for all, latest, recent, favourite, history and per-folder videos, and for scan
 * status. It also covers folder listing and deletion, play position and history saving, selection
 * state, and UI flows that show options or confirm deletion in a FragmentActivity. DefaultImpls
 * holds static bridges that fill in omitted Kotlin default arguments from a bit mask before
 * calling the interface method.
 */
package app.repository;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import kotlin.Unit;

import com.raldebex.md.database.entity.video.MultiVideoFolder;
import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Map;

import media.RefreshStatus;
import media.ResultCode;
import media.SortType;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Job;

public interface VideoRepository extends PlaylistRepository<VideoInfo>, FileRepository<VideoInfo> {
   LiveData<List<VideoInfo>> observeFavoriteVideos();

   /**
    * Suspending: returns the folder list directly, or the suspension marker with the list
    * delivered later to the continuation.
    */
   Object getVideoFolders(boolean refresh, Continuation<? super List<VideoFolderInfo>> continuation);

   Object findVideoByPath(String path, String name, Continuation<? super VideoInfo> continuation);

   boolean isSelectionMode();

   LiveData<List<VideoFolderInfo>> observeFolders();

   LiveData<RefreshStatus> observeScanStatus();

   LiveData<List<VideoInfo>> observeLatestVideos();

   LiveData<List<VideoFolderInfo>> observeAllFolders();

   LiveData<List<VideoInfo>> observeRecentVideos();

   LiveData<List<VideoInfo>> observeFolderVideos(MultiVideoFolder folder);

   boolean hasPendingScan();

   Job deleteFolder(MultiVideoFolder folder);

   LiveData<List<VideoInfo>> observeVideos();

   Object getVideoHistory(String path, Continuation<? super VideoHistoryInfo> continuation);

   Job renameVideo(String path, String newName);

   boolean hasScanTask();

   boolean isShowFolders();

   void deleteVideo(String path);

   /**
    * The callback receives a ResultCode along with the VideoInfo it concerns.
    */
   void showVideoOptions(FragmentActivity activity, VideoInfo video, String source, Function2<? super ResultCode, ? super VideoInfo, Unit> callback);

   VideoInfo notifyVideoByPath(String path, boolean notify, String name);

   LiveData<List<VideoInfo>> observeHistory();

   Object countVideoSpace(String path, boolean flag, Continuation<? super Long> continuation);

   LiveData<RefreshStatus> observeFolderStatus(MultiVideoFolder folder);

   void refreshVideos();

   LiveData<RefreshStatus> observeScanProgress();

   void setShowFolders(boolean show);

   void updateVideoExtras(String path, Map<String, String> extras);

   void resetVideos();

   VideoInfo getVideo(String path);

   /**
    * videos is varargs and must come last, so the callback comes before it.
    */
   void confirmDeleteVideos(FragmentActivity activity, Function1<? super Boolean, Unit> callback, VideoInfo... videos);

   void deleteVideos(String... paths);

   Object updateFolders(List<VideoFolderInfo> folders, Continuation<? super Unit> continuation);

   void saveHistory(VideoHistoryInfo history);

   VideoInfo selelctOrAddVideoInfoByPath(String path, String name);

   void scanFolders(SortType sortType, boolean force, Function0<Unit> onComplete);

   Object getFolderVideos(MultiVideoFolder folder, boolean refresh, int limit, Continuation<? super List<VideoInfo>> continuation);

   void setAutoScan(boolean enabled);

   void updatePlayPosition(String path, long position);

   void deleteVideosByPaths(List<String> paths);

   Object getAllVideos(Continuation<? super List<VideoInfo>> continuation);

   void updateVideo(VideoInfo video);

   void setAllSelected(boolean selected);

   Object getRecentVideos(Continuation<? super List<VideoInfo>> continuation);

   /**
    * Each bridge resets the arguments whose mask bit is set, then forwards to the interface
    * method. Bit 1 is the first parameter after the receiver, bit 2 the second, bit 4 the third.
    */
   public static final class DefaultImpls {
      public static Object countVideoSpace$default(VideoRepository repository, String path, boolean flag, Continuation continuation, int mask, Object handler) {
         // A non-null handler marks a super call with default arguments, which this bridge cannot
         // serve.
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: countVideoSpace");
         } else {
            if ((mask & 1) != 0) {
               path = null;
            }

            if ((mask & 2) != 0) {
               // Example: mask 3 calls countVideoSpace(null, false, continuation), while mask 2
               // keeps the caller's path.
               flag = false;
            }

            return repository.countVideoSpace(path, flag, continuation);
         }
      }

      public static VideoInfo notifyVideoByPath$default(VideoRepository repository, String path, boolean notify, String name, int mask, Object handler) {
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyVideoByPath");
         } else {
            // Only name has a default here; path and notify are always passed, so mask 4 gives
            // notifyVideoByPath(path, notify, null).
            if ((mask & 4) != 0) {
               name = null;
            }

            return repository.notifyVideoByPath(path, notify, name);
         }
      }

      public static VideoInfo selelctOrAddVideoInfoByPath$default(VideoRepository repository, String path, String name, int mask, Object handler) {
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: selelctOrAddVideoInfoByPath");
         } else {
            // Mask 2 sets name to null; path has no default.
            if ((mask & 2) != 0) {
               name = null;
            }

            return repository.selelctOrAddVideoInfoByPath(path, name);
         }
      }
   }
}
