/*
 * Holds one app-wide MediatorLiveData of video list items built from the media manager's video
 * list. initialize creates it once and subscribes applySort to that source, so every change in the
 * source is rebuilt into list items using the stored sort type and view mode. A permanent observer
 * keeps the mediator active, so this happens without any UI observer. applySort picks a date-keyed
 * builder for sort modes 0, 4 and 5 and a plain mapper otherwise, then publishes the result.
 */
package app.video;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import kotlin.collections.CollectionsKt;

import com.raldebex.md.database.entity.PlaylistCrossRef;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import app.audioplayer.SharedPrefs;

import app.context.AppContext;

import app.navigation.UIVideoHelper;
import app.navigation.VideoInfoMapper;
import app.navigation.ViewModePrefs;

import app.files.VideoListItem;

import java.util.List;

import media2.MediaManager;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@StabilityInferred(parameters = 0)
public final class VideoListHolder {

    public static final VideoListHolder INSTANCE = new VideoListHolder();

    public static MediatorLiveData<List<VideoListItem>> liveData;

    public static MediatorLiveData<List<VideoListItem>> getLiveData() {
        return liveData;
    }

    /**
     * The null check means repeated calls add no second source or observer; observeForever asserts
     * the main thread, so initialize has to be called there.
     */
    public static void initialize() {
        if (liveData != null) return;

        liveData = new MediatorLiveData<>();
        MediatorLiveData<List<VideoListItem>> ll = liveData;

        ll.addSource(MediaManager.getVideoDataManager().getVideoList(), VideoListHolder::applySort);

        LiveData<List<VideoListItem>> observed = liveData;
        // A MediatorLiveData listens to its sources only while it has an active observer; this
        // never-removed no-op observer keeps applySort receiving updates.
        observed.observeForever(VideoListHolder::onEmptyUpdate);
    }

    public static void applySort(List<VideoInfo> videos) {
        // A null source value becomes an empty list, so both builders always receive a list.
        if (videos == null) videos = CollectionsKt.emptyList();

        int viewModeId = ViewModePrefs.INSTANCE.getViewMode();
        // rowsPerPage holds a sort mode, not a row count: stored types 0 to 3 map to themselves,
        // and any other stored value maps to 0.
        int rowsPerPage = INSTANCE.sortTypeToMode(SharedPrefs.getInt2("video_sort_type", 0));
        // Any non-zero stored view mode collapses to 1, so the builders only ever see 0 or 1.
        int viewMode = viewModeId != 0 ? 1 : 0;

        List<VideoListItem> targetList;
        // Date-keyed modes: 0 keys each video by its modification date, 4 by its last play time
        // and 5 by the date it was added to a playlist.
        boolean sortByDate = rowsPerPage == 0 || rowsPerPage == 4 || rowsPerPage == 5;
        if (sortByDate) {
            UIVideoHelper helper = UIVideoHelper.INSTANCE;
            Context context = AppContext.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            int sortType = rowsPerPage;
            final class SortKeySelector extends Lambda<Long> implements Function1<VideoInfo, Long> {
                public SortKeySelector() {
                    super(1);
                }

                @Override
                public final Long invoke(VideoInfo indexVideoInfo) {
                    Intrinsics.checkNotNullParameter(indexVideoInfo, "indexVideoInfo");
                    long dateModify = 0L;
                    // A missing history or playlist link gives a key of 0; for example, a
                    // never-played video in mode 4 gets 0.
                    if (sortType != 4) {
                        if (sortType == 5) {
                            PlaylistCrossRef playlistCrossRef = indexVideoInfo.getPlaylistCrossRef();
                            long addDate = 0;
                            if (playlistCrossRef != null) {
                                addDate = playlistCrossRef.getAddDate();
                            }
                            dateModify = addDate;
                        } else {
                            dateModify = indexVideoInfo.getDateModify();
                        }
                    } else {
                        VideoHistoryInfo historyInfo = indexVideoInfo.getHistoryInfo();
                        long playTime = 0;
                        if (historyInfo != null) {
                            playTime = historyInfo.getPlayTime();
                        }
                        dateModify = playTime;
                    }
                    return Long.valueOf(dateModify);
                }
            }

            targetList =
                    helper.buildVideoItems(context, videos, viewMode,
                            new SortKeySelector());
        } else {
            // The other modes go to the mapper with its flag set to true; the sort mode itself is
            // not passed on.
            VideoInfoMapper mapper = VideoInfoMapper.INSTANCE;
            targetList =
                    mapper.toVideoItems(videos, true, viewMode);
        }

        MediatorLiveData<List<VideoListItem>> ll = getLiveData();
        // The null check covers applySort running before initialize has created the mediator;
        // setValue must run on the main thread.
        if (ll != null) {
            ll.setValue(targetList);
        }
    }

    public int sortTypeToMode(int sortType) {
        switch (sortType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Does nothing with the list; it exists only as the permanent observer registered in
     * initialize.
     */
    public static void onEmptyUpdate(List<VideoListItem> data) {
    }
}
