/*
 * Holds a player's playlist state: the video list taken from SwitchListState (the switch list in
 * cast mode, the feed list otherwise), the current index, the loop mode persisted in PlaySettings,
 * the entry and play mode, and a PlayOrder keyed by path hash codes. applyParams or
 * setPlayerParams seeds the index from PlayerParams. playOffset and jumpTo validate a new index,
 * store it and call callBack.reset() so the owner loads that video, or show a toast at either end.
 * Outside cast mode, every index change is mirrored into SwitchListState's selected index.
 */
package app.decoder;

import com.raldebex.app.R;

import app.audioplayer.PlayOrder;
import app.audioplayer.ToastUtils;
import app.context.AppContext;
import app.media.utils.PlaySettings;
import app.player3.PlayerUIEntity;
import app.player3.Resettable;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import player2.PlayerParams;
import player2.SwitchListState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 播放器数据模型类：封装播放相关的数据状态和操作
 * <p>负责管理播放列表、当前播放位置、播放模式等核心数据，提供数据查询和更新接口</p>
 */
public final class PlayerModel {

    /**
     * playOffset and jumpTo call reset() on this after they accept an index; the cast presenter
     * passes itself here.
     */
    public final Resettable callBack;
    /**
     * Chooses the switch list over the feed list and turns off mirroring of the index into
     * SwitchListState.
     */
    public final boolean isCast;
    /**
     * setVideoList clears and refills this same list object rather than replacing the reference.
     */
    public List<PlayerUIEntity> videoInfos;
    public String folderName;
    public PlayerParams playerParams;
    /**
     * Entry flag from the last applyParams; flags 2 and 3 make applyParams stop right after
     * recording it.
     */
    public int playEnterFlag;
    /**
     * Not range-checked on write; getCurrentVideo and updateList treat a value outside 0..size-1
     * as having no current item.
     */
    public int currentPos;
    public int playMode;
    /**
     * Loop mode as the cast presenter's onRetry reads it: 0 replays, 1 stops, 2 advances through
     * the list, 3 follows the play order. hasNext treats 3 as always having a next item.
     */
    public int cycleState;
    /**
     * Play order keyed by path hash codes; applyParams and setVideoList rebuild it from the list.
     */
    public PlayOrder playHistory;
    public boolean playModeSwitching;

    static {
        new Companion(null);
    }

    /**
     * 构造函数：创建播放器数据模型
     *
     * @param _callBack 播放器控制器的回调接口
     * @param isCast           是否为投屏播放模式
     */
    public PlayerModel(Resettable _callBack, boolean isCast) {
        this.callBack = _callBack;
        this.isCast = isCast;
        // A non-cast model resumes at the shared selected index; a cast model starts at 0 until
        // params arrive.
        this.currentPos = !isCast ? SwitchListState.companion.getInstance().getSelectedIndex() : 0;
        // setCycleState persists the loop mode, so a new model starts in the last chosen mode.
        this.cycleState = PlaySettings.getVideoLoopMode();
        this.folderName = "";
        this.playHistory = new PlayOrder();
        SwitchListState instance = SwitchListState.companion.getInstance();
        this.videoInfos = isCast ? instance.getSwitchList() : instance.getFeedList();
    }

    /**
     * 构造函数：创建非投屏模式的播放器数据模型
     *
     * @param _callBack 播放器控制器的回调接口
     */
    public PlayerModel(Resettable _callBack) {
        this(_callBack, false);
    }

    public final int getCurrentPos() {
        return currentPos;
    }

    public final String getFolderName() {
        return folderName;
    }

    public final int getCycleState() {
        return cycleState;
    }

    public final int getLastPlayedIndex() {
        PlayerUIEntity currentVideo = getCurrentVideo();
        if (currentVideo == null)
            return -1;

        // Ids are path hash codes widened to long, and the first list entry with a matching hash
        // wins, so two paths with the same hash resolve to the earlier index. Returns -1 when
        // there is no current video or no match.
        long playId = playHistory.getPrePlayId(currentVideo.getPath().hashCode());
        for (IndexedValue<PlayerUIEntity> item : CollectionsKt.withIndex(videoInfos)) {
            if (playId == item.getValue().getPath().hashCode()) {
                return item.getIndex();
            }
        }
        return -1;
    }

    public final int getEnterFlag() {
        return playEnterFlag;
    }

    public final int getPlayMode() {
        return playMode;
    }

    public final int getNextPlayedIndex() {
        PlayerUIEntity currentVideo = getCurrentVideo();
        if (currentVideo == null)
            return -1;
        // Same lookup as getLastPlayedIndex, but with the play order's next id.
        long playId2 = playHistory.getNextPlayId(currentVideo.getPath().hashCode());
        for (IndexedValue<PlayerUIEntity> item2 : CollectionsKt.withIndex(videoInfos)) {
            if (playId2 == item2.getValue().getPath().hashCode()) {
                return item2.getIndex();
            }
        }
        return -1;
    }

    public final PlayerParams getPlayerParams() {
        return playerParams;
    }

    /**
     * 获取当前播放视频实体对象
     * <p>根据当前索引从视频列表中获取正在播放的视频</p>
     */
    public final synchronized PlayerUIEntity getCurrentVideo() {
        // Example with size 3: currentPos 3 or -1 gives null, and currentPos 2 gives the last
        // entry. It is synchronized with setVideoList, so this read never sees the list halfway
        // through a refill.
        if (!videoInfos.isEmpty() && currentPos < videoInfos.size()) {
            int offset = currentPos;
            if (offset >= 0) {
                return videoInfos.get(offset);
            }
        }
        return (PlayerUIEntity) null;
    }

    public final List<PlayerUIEntity> getVideoInfos() {
        return videoInfos;
    }

    /**
     * 检查是否还有下一首视频
     * <p>根据播放模式（循环模式）和当前位置判断是否有下一首</p>
     *
     * @return true表示有下一首，false表示没有下一首
     */
    public final boolean hasNext() {
        // Mode 3 answers true even for an empty list. Otherwise, with size 3, currentPos 1 gives
        // true and currentPos 2 gives false.
        if (cycleState == 3)
            return true;
        if (videoInfos.isEmpty())
            return false;

        int size = videoInfos.size();
        // 检测是否有下一项。
        return (currentPos + 1 < size) ? true : false;
    }

    public final void applyParams(PlayerParams uiPlayParams) {
        if (uiPlayParams == null)
            return;
        // The flag is copied before resetEnterFlag is called on the params, so this model keeps
        // it.
        playEnterFlag = uiPlayParams.playEnterFlag;
        uiPlayParams.resetEnterFlag();
        // Flags 2 and 3 record the flag only; the index, mode, params and play order stay as they
        // were.
        if (playEnterFlag == 2) {
            return;
        }
        if (playEnterFlag == 3)
            return;
        playModeSwitching = false;
        // Flag 0 sets playMode 0 and flag 1 sets 1; any other flag keeps the old play mode but
        // still applies the rest.
        if (playEnterFlag == 0) {
            playMode = 0;
        }
        if (playEnterFlag == 1)
            playMode = 1;
        this.playerParams = uiPlayParams;
        // A negative index is clamped, so -1 becomes 0; an index past the end is stored as it is.
        setCurrentPos(kotlin.ranges.RangesKt.coerceAtLeast(this.playerParams.videoListIndex, 0));
        folderName = this.playerParams.sourceFrom;
        PlayOrder indexList = playHistory;

        // The play order is rebuilt from the entity.getPath() hashes of the current list, in list
        // order.
        Iterable<PlayerUIEntity> videos = videoInfos;
        Collection<Long> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(videos, 10));
        for (PlayerUIEntity entity : videos)
            collection.add((long) entity.getPath().hashCode());
        indexList.initRandomOrder(CollectionsKt.toList(collection));
    }

    /**
     * True only when params are present, continuous play is on and the loop mode is 2 or 3.
     */
    public final boolean isAutoNextEnabled() {
        boolean oddModel = false;
        if (playerParams == null)
            return oddModel;
        if (playerParams.isContinuousPlay && (cycleState == 2 || cycleState == 3)) {
            oddModel = true;
        }
        return oddModel;
    }

    public final boolean isPlayModeSwitching() {
        return playModeSwitching;
    }

    public final void setAutoNextEnabled(boolean isNext) {
        if (playerParams != null) {
            // Without params the setting is dropped.
            playerParams.isContinuousPlay = isNext;
        }
    }

    /**
     * Every index change in this class passes through here, so the shared non-cast selection
     * follows it.
     */
    public final void setCurrentPos(int position) {
        currentPos = position;
        if (!isCast) {
            SwitchListState instance = SwitchListState.companion.getInstance();
            instance.setSelectedIndex(position);
        }
    }

    public final void setCycleState(int playMode) {
        cycleState = playMode;
        // The mode is also written to the params and to PlaySettings, where the constructor of a
        // later model reads it back.
        if (playerParams != null) {
            playerParams.loopMode = playMode;
        }
        PlaySettings.setVideoLoopMode(playMode);
    }

    public final void setPlayMode(int _playMode) {
        this.playMode = _playMode;
    }

    public final void setPlayModeSwitching(boolean switching) {
        this.playModeSwitching = switching;
    }

    @Override
    public String toString() {
        return "PlayerModel{mCycleState=" + cycleState + ", mCallBack=" + callBack + ", mCurrPos=" + currentPos + ", mVideoInfos=" + videoInfos
                + ", mFolderName='" + folderName + "', mUiParams=" + playerParams + ", playMode=" + playMode + ", playEnterFlag="
                + playEnterFlag + ", playModeSwitching=" + playModeSwitching + "}";
    }

    /**
     * 更新视频播放实体
     */
    public final void updateList(PlayerUIEntity updateEntity) {
        // Replaces only the current slot, and only when the index is in range and the entity is
        // non-null; otherwise the list stays unchanged.
        if (!videoInfos.isEmpty()) {
            int offset = currentPos;
            if (offset < videoInfos.size()) {
                if (offset >= 0 && updateEntity != null) {
                    videoInfos.set(offset, updateEntity);
                }
            }
        }
    }

    /**
     * 设置视频列表
     *
     * @param videoList   新的视频列表
     */
    public final synchronized void setVideoList(java.util.List<PlayerUIEntity> videoList) {
        Intrinsics.checkNotNullParameter(videoList, "videoList");
        // Refills the list in place; currentPos is not adjusted, so it may now point past the end.
        videoInfos.clear();
        videoInfos.addAll(videoList);
        PlayOrder indexList = playHistory;
        Collection<Long> hashes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(videoList, 10));
        Iterator<PlayerUIEntity> value = videoList.iterator();
        while (value.hasNext()) {
            // Hashes here come from getVideoInfo().getPath(), with 0 for a null path, while
            // applyParams hashes entity.getPath().
            String path = value.next().getVideoInfo().getPath();
            hashes.add((long) (path != null ? path.hashCode() : 0));
        }
        indexList.initRandomOrder(CollectionsKt.toList(hashes));
    }

    /**
     * Unlike applyParams, this leaves the entry flag, play mode, folder name and play order
     * untouched.
     */
    public final void setPlayerParams(PlayerParams _uiParams) {
        if (_uiParams == null)
            return;
        playModeSwitching = false;
        this.playerParams = _uiParams;
        setCurrentPos(RangesKt.coerceAtLeast(_uiParams.videoListIndex, 0));
    }

    /**
     * 播放偏移量视频：切换到相对于当前索引偏移量的视频
     * <p>例如偏移量为1表示播放下一个，偏移量为-1表示播放上一个</p>
     *
     * @param index 偏移量（正数向后、负数向前）
     */
    public final void playOffset(int index) {
        // Example with size 3: currentPos 2 with offset 1 gives 3 and the no-next toast; offset -1
        // gives 1, which is stored before reset(); currentPos 0 with offset -1 gives -1 and the
        // no-previous toast. An empty list does nothing.
        if (videoInfos.isEmpty()) {
            return;
        }
        int size = videoInfos.size();
        int target = index + currentPos;
        String string;
        java.lang.String message;
        if (target >= size) {
            string = AppContext.getContext().getString(R.string.no_next_video);
            message = "getContext().getString(R.string.no_next_video)";
        } else {
            if (target >= 0) {
                setCurrentPos(target);
                callBack.reset();
                return;
            }
            string = AppContext.getContext().getString(R.string.no_previous_video);
            message = "getContext().getString(R.string.no_previous_video)";
        }
        // The second string is only the message used if getString returned null.
        Intrinsics.checkNotNullExpressionValue(string, message);
        ToastUtils.showTextWithDefaults(string, 0, 2, null);
    }

    /**
     * 跳转到指定索引的视频
     * <p>直接跳转到指定索引位置</p>
     *
     * @param position 目标索引
     */
    public final void jumpTo(int position) {
        // Same range rules as playOffset, but for an absolute index: at or past the size shows
        // no-next, and below 0 shows no-previous.
        if (videoInfos.isEmpty())
            return;
        java.lang.String message;
        String string;
        if (position >= videoInfos.size()) {
            message = "getContext().getString(R.string.no_next_video)";
            string = AppContext.getContext().getString(R.string.no_next_video);
        } else {
            if (position >= 0) {
                setCurrentPos(position);
                callBack.reset();
                return;
            }
            message = "getContext().getString(R.string.no_previous_video)";
            string = AppContext.getContext().getString(R.string.no_previous_video);
        }
        Intrinsics.checkNotNullExpressionValue(string, message);
        ToastUtils.showTextWithDefaults(string, 0, 2, null);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
