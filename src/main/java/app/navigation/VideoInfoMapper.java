/*
 * Turns a list of VideoInfo records into VideoListItem rows in the same order, tagging each row
 * with its position and the caller's multi-select flag.
 */
package app.navigation;

import androidx.compose.runtime.internal.StabilityInferred;

import app.files.VideoListItem;

import com.raldebex.md.database.entity.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * VideoListItem转换
 *
 */
@StabilityInferred(parameters = 0)
public final class VideoInfoMapper {


    public static final VideoInfoMapper INSTANCE = new VideoInfoMapper();

    /**
     * 转VideoListItem对象
     *
     * @param videoInfoList        videoInfoList
     * @param showMultipleSelectUi 是否显示批量选择栏
     * @param videoType            视频Type
     */
    public final List<VideoListItem> toVideoItems(List<VideoInfo> videoInfoList, boolean showMultipleSelectUi, int videoType) {

        List<VideoListItem> videoInfoListItems = new ArrayList<>();
        int count = 0;
        for (Object item : videoInfoList) {
            // count only goes negative after incrementing past Integer.MAX_VALUE, which raises an
            // index-overflow error instead of wrapping.
            if (count < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            VideoInfo videoInfo = (VideoInfo) item;
            VideoListItem videoItem = toVideoItem(videoType, videoInfo);

            // Positions are zero-based, so the third VideoInfo gets count 2.
            videoItem.setCount(count);
            videoItem.setEditable(showMultipleSelectUi);

            videoInfoListItems.add(videoItem);
            count++;
        }

        return videoInfoListItems;
    }

    public static final VideoListItem toVideoItem(int videoType, VideoInfo videoInfo) {
        // Apart from videoType and videoInfo, every constructor argument is a fixed constant, so
        // items differ only in those two values.
        VideoListItem videoItem = new VideoListItem(videoType, "", videoInfo, false, false, 0, 0L, 56, null);
        return videoItem;
    }
}
