/*
 * Declares a repository that queries video records and loads video folders into the database. Its
 * static helpers fill in defaulted arguments and then call the interface method on the repository
 * they receive. A non-null superCall throws UnsupportedOperationException before anything else
 * runs. After that, one bit of defaultMask decides whether a parameter keeps its passed value or
 * takes the default.
 */
package app.audio2;

import kotlin.Unit;

import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import java.io.File;
import java.util.List;

import media.QueryCondition;
import kotlin.jvm.functions.Function1;

public interface VideoInfoRepository {

    List<VideoInfo> queryVideoInfoList(QueryCondition queryCondition, boolean flag);

    List<VideoFolderInfo> loadFolderVideoToDb(String path, boolean flag, kotlin.jvm.functions.Function1<? super File, kotlin.Unit> fileCallback);

    public final class DefaultImpls {
        public static List queryVideoInfoList(VideoInfoRepository repository, QueryCondition queryCondition, boolean flag, int defaultMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryVideoInfoList");
            }
            // With bit 2 set, the flag is forced to true. For example, mask 2 with flag false
            // still queries with true.
            if ((defaultMask & 2) != 0) {
                flag = true;
            }
            return repository.queryVideoInfoList(queryCondition, flag);
        }

        public static List loadFolderVideoToDb(VideoInfoRepository repository, String path, boolean flag, kotlin.jvm.functions.Function1 fileCallback, int defaultMask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadFolderVideoToDb");
            }
            // With bit 4 set, the callback becomes null. For example, mask 6 also passes a null
            // fileCallback, because 6 & 4 is 4.
            if ((defaultMask & 4) != 0) {
                fileCallback = null;
            }
            return repository.loadFolderVideoToDb(path, flag, fileCallback);
        }
    }
}
