/*
 * Carries the settings for one player session: button visibility, orientation and container
 * behaviour, entry mode, the current video and the videos to switch between. The nested Builder
 * collects values through chained setters and public fields. build() passes the builder to the
 * constructor, which copies selected builder values one by one; fields it does not copy keep their
 * initialisers. FloatPlayerManager.moveSwitchList later takes switchList out of these params and
 * stores it as the shared SwitchListState feed list.
 */
package player2;

import android.view.ViewGroup;

import app.player3.PlayerEntityKt;
import app.player3.PlayerUIEntity;

import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.md.database.entity.video.VideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 播放器播放参数
 */
public class PlayerParams implements Serializable {
    /**
     * Copied from Builder.playerType; 0 unless setPlayerType was called.
     */
    public int playerType = 0;
    /**
     * Builder.playScene has no setter, so it reaches here only if the builder field was assigned
     * directly.
     */
    public int playScene = 0;
    public boolean isOrientationOpen = false;
    public boolean isOrientationChange = false;
    public boolean isPlayerContainerChange = false;
    public boolean isOrientationAuto = false;
    public ViewGroup fullContainer;
    /**
     * The "" initialiser is always overwritten by the builder constructor with Builder.from, which
     * is null unless setFrom was called. FloatPlayerManager.showFloatPlayer passes this value on.
     */
    public String from = "";
    public boolean isShowDownload = false;
    public boolean isShowMusic = false;
    public boolean isShowShare = false;
    public boolean isShowDanmaku = false;
    public boolean isHideFullScreen = false;
    /**
     * The builder also defaults isShowTitle to true and has no setter for it, so built params show
     * the title unless the builder field was set to false.
     */
    public boolean isShowTitle = true;
    public boolean isShowQuality = false;
    /**
     * Comes from Builder.showVideoListFlag (setShowVideoListFlag). The separate showVideoListFlag
     * field below comes from a different builder field.
     */
    public boolean isShowVideoList = false;
    public boolean isShowCollectionButton = false;
    public String tag;
    public String tagLabel;
    /**
     * Comes from Builder.showVideoListEnabled, which has no setter and defaults to false, so built
     * params carry false here unless that field was assigned.
     */
    public boolean showVideoListFlag = true;
    public int defaultHeight = 0;
    /**
     * The builder defaults gestureSupport to true, so this stays true unless
     * setGestureSupport(false) is called.
     */
    public boolean isGestureSupport = true;
    /**
     * The builder defaults immersiveSupport to false, so built params end up false here despite
     * the true initialiser unless setImmersiveSupport(true) is called.
     */
    public boolean isImmersiveSupport = true;
    /**
     * Set by Builder.setVideoIndex; it is not checked against the size of switchList.
     */
    public int videoListIndex = 0;
    public boolean isContinuousPlay = false;
    public boolean isShowFloatDialog = false;
    /**
     * Overwritten with Builder.mediaSource, which is null unless setMediaSource was called, so the
     * "default" initialiser does not survive a build.
     */
    public String mediaSource = "default";
    public boolean isCollection = false;
    public boolean isShowCollection = false;
    public boolean isPhoneStateChangedHandle = false;
    /**
     * 0 unless the builder set it: enableEnterMode(true) gives 2 and enableFloatEnter(true) gives
     * 3. isFloatPlay tests for 3, and resetEnterFlag puts it back to 0.
     */
    public int playEnterFlag = 0;
    /**
     * Overwritten with Builder.detailTitle, which is null unless setDetailTitle was called.
     */
    public String detailTitle = "";
    /**
     * The builder constructor leaves this null; only setVideoInfo or direct assignment fills it.
     */
    public PlayerUIEntity videoInfo;
    /**
     * Null unless the builder had a video list, which is converted to UI entities at build time.
     * moveSwitchList sets it back to null after handing the list to SwitchListState.
     */
    public List<PlayerUIEntity> switchList;
    public EncryptIndex encryptIndex;
    public boolean showSwitchList = false; // 是否显示切换列表Icon按钮
    public boolean isFeedbackEnabled = false; // 是否显示反馈Icon按钮
    /**
     * startPosition, isLocked, quality and subtitleIndex are not set by the builder constructor,
     * so they stay 0 or false until assigned directly.
     */
    public long startPosition;
    public boolean isLocked = false;
    /**
     * Overwritten with Builder.sourceFrom, which is null unless setSourceFrom was called.
     */
    public String sourceFrom = "";
    public int quality;
    public int subtitleIndex;

    /**
     * Set by VideoPlayerPresenter before each start: float window, background and audio-only
     * play, the decoder core, the render view type (0 SurfaceView, 1 TextureView), the load start
     * time, the loop mode, and whether casting and a muted start are allowed.
     */
    public boolean isFloat;
    public boolean backgroundPlay;
    public boolean audioMode;
    public int decoderType;
    public int renderType;
    public long startTime;
    /**
     * Not touched by the builder, so every new params object starts with casting allowed.
     */
    public boolean castEnabled = true;
    public boolean mute;
    public int loopMode;

    public void setVideoInfo(PlayerUIEntity videoInfo) {
        this.videoInfo = videoInfo;
    }

    public PlayerUIEntity getVideoInfo() {
        return videoInfo;
    }

    /**
     * Copies builder state in the order shown. Reference fields such as fullContainer and tag are
     * shared with the builder, not duplicated.
     */
    public PlayerParams(PlayerParams.Builder builder) {
        this.videoListIndex = builder.getVideoIndex();
        this.playScene = builder.getPlayScene();
        this.playerType = builder.getPlayerType();
        this.isOrientationOpen = builder.isOrientationOpen();
        this.isOrientationChange = builder.isOrientationEvent();// 屏幕方向事件
        this.isPlayerContainerChange = builder.isContainerChange();
        this.isOrientationAuto = builder.isOrientationAuto();
        this.from = builder.getFrom();
        this.fullContainer = builder.getFullContainer();
        this.isShowDownload = builder.isShowDownload();
        this.isShowMusic = builder.isShowMusic();
        this.isShowShare = builder.isShowShare();
        this.isShowDanmaku = builder.isShowDanmaku();
        this.isHideFullScreen = builder.isHideFullScreen();
        this.isShowTitle = builder.isShowTitle();
        this.isShowQuality = builder.isShowQuality();
        this.isShowVideoList = builder.isShowVideoListFlag();
        this.defaultHeight = builder.getDefaultHeight();
        this.isGestureSupport = builder.isGestureSupport();
        this.isImmersiveSupport = builder.isImmersiveSupport();
        this.isPhoneStateChangedHandle = builder.isPhoneStateHandle();
        this.isContinuousPlay = builder.isContinuousPlay();
        this.isShowFloatDialog = builder.isShowFloatDialog();
        this.mediaSource = builder.getMediaSource();
        this.isShowCollection = builder.isShowCollectionEnabled();
        this.isCollection = builder.isCollection();
        builder.isPlayEnter();
        this.playEnterFlag = builder.playEnterFlag;
        this.detailTitle = builder.getDetailTitle();
        // The conversion runs only for a non-null list; an empty list still yields a converted
        // switchList, while a null list leaves switchList null.
        if (builder.videoInfoList != null) {
            this.switchList = PlayerEntityKt.toPlayerUiEntities(builder.getVideoInfoList());
        }
        this.sourceFrom = builder.sourceFrom;
        this.isShowCollectionButton = builder.showCollectionButton;
        this.isFeedbackEnabled = builder.feedbackEnabled;
        this.showSwitchList = builder.showSwitchList;
        this.showVideoListFlag = builder.showVideoListEnabled;
        // tag comes from setTagText; tagLabel has no builder setter, so it is null unless the
        // builder field was assigned.
        this.tag = builder.tag;
        this.tagLabel = builder.tagLabel;
    }

    /**
     * After this, isFloatPlay returns false even if the params were built with
     * enableFloatEnter(true).
     */
    public void resetEnterFlag() {
        this.playEnterFlag = 0;
    }

    /**
     * Only flag value 3 counts as float play; the value 2 set by enableEnterMode does not.
     */
    public boolean isFloatPlay() {
        return this.playEnterFlag == 3;
    }

    /**
     * Prints only a subset of the fields, ending with tag; videoInfo, switchList, detailTitle,
     * tagLabel and the playback fields after tag are left out. fullContainer is printed through
     * its own toString.
     */
    public String toString() {
        return "playerType=" + playerType + // 播放器类型
                ", playScene=" + playScene +        // 播放场景
                ", isOrientationOpen=" + isOrientationOpen + // 是否开启屏幕旋转
                ", isOrientationChange=" + isOrientationChange + // 是否开启屏幕旋转事件
                ", isPlayerContainerChange=" + isPlayerContainerChange + // 是否更换播放器容器
                ", isOrientationAuto=" + isOrientationAuto +// 是否横竖自动切换
                ", fullContainer=" + fullContainer + // 全屏容器
                ", from=" + from + // 播放器使用场景
                ", isShowDownload=" + isShowDownload +// 是否显示下载按钮
                ", isShowMusic=" + isShowMusic + // 是否显示音乐
                ", isShowShare=" + isShowShare + // 是否显示分享按钮
                ", isShowDamaku=" + isShowDanmaku + // 是否显示弹幕
                ", isHideFullScreen=" + isHideFullScreen +// 是否隐藏全屏按钮
                ", isShowTitle=" + isShowTitle +// 是否显示标题
                ", isShowQuality=" + isShowQuality + // 是否显示清晰度按钮
                ", isShowVideoList=" + isShowVideoList +// 是否显示播放列表按钮
                ", defaultHeight=" + defaultHeight + // 播放器默认高度
                ", isGestureSupport=" + isGestureSupport + // 是否支持手势
                ", isImmersiveSupport=" + isImmersiveSupport + // 是否支持沉浸式
                ", videoListIndex=" + videoListIndex +// 播放列表默认当前下标
                ", isContinuousPlay=" + isContinuousPlay +// 是否连续播放
                ", isShowFloatDialog=" + isShowFloatDialog +// 是否显示浮窗对话框
                ", mediaSource=" + mediaSource + // 媒体来源
                ", isCollection=" + isCollection +// 是否收藏
                ", isShowCollection=" + isShowCollection +// 是否有收藏按钮
                ", isPhoneStateChangedHandle=" + isPhoneStateChangedHandle + // 是否开启状态变化监听
                ", playEnterFlag=" + playEnterFlag + // 播放入口标识，3-小窗
                ", tag=" + tag;

    }

    // 公共参数 + 核心播放器业务参数
    public static final class Builder {
        /**
         * Builder fields are public and only some have setters. playScene, fullContainer,
         * isShowTitle, isShowDownload, isShowShare, isShowDanmaku, isHideFullScreen,
         * isShowQuality, the orientation, container and phone-state flags, isCollection,
         * showVideoListEnabled and tagLabel can only be set by assigning the field.
         */
        public int playerType;
        public int defaultHeight;
        public String from;
        public int playScene;
        public ViewGroup fullContainer;
        public String mediaSource;
        public boolean isShowTitle = true;

        public boolean isShowQuality() {
            return isShowQuality;
        }

        public boolean isShowShare() {
            return isShowShare;
        }

        public boolean isShowDownload;
        public boolean isShowMusic;
        public boolean isShowShare;
        public boolean isShowDanmaku;
        public boolean isHideFullScreen;
        public boolean isShowQuality;
        public boolean showVideoListFlag;
        public boolean orientationOpen;
        public boolean orientationChange;
        public boolean containerChange;
        public boolean orientationAuto;
        public boolean screen;
        public boolean phoneStateHandle;
        public boolean isCollection;
        public boolean showFloatDialog;
        public boolean continuousPlay;
        public boolean showCollectionEnabled;

        public boolean isGestureSupport() {
            return gestureSupport;
        }

        public boolean gestureSupport = true;
        public boolean immersiveSupport;
        public List<VideoInfo> videoInfoList;
        public String detailTitle;
        public int videoIndex;
        public boolean playEnter;
        public String sourceFrom;
        public boolean showCollectionButton;
        public boolean feedbackEnabled;
        public boolean showSwitchList;
        public boolean showVideoListEnabled;
        public String tag;
        public String tagLabel;
        public int playEnterFlag;
        public boolean encryptIndex;
        public boolean extraOptionEnabled;

        public boolean isHideFullScreen() {
            return isHideFullScreen;
        }

        public PlayerParams.Builder setImmersiveSupport(boolean immersiveSupport) {
            this.immersiveSupport = immersiveSupport;
            return this;
        }

        public boolean isImmersiveSupport() {
            return immersiveSupport;
        }

        public boolean isPlayEnter() {
            return playEnter;
        }

        public PlayerParams.Builder setShowCollectionEnabled(boolean showCollectionEnabled) {
            this.showCollectionEnabled = showCollectionEnabled;
            return this;
        }

        public boolean isShowCollectionEnabled() {
            return showCollectionEnabled;
        }


        public boolean isShowDanmaku() {
            return isShowDanmaku;
        }

        public boolean isShowDownload() {
            return isShowDownload;
        }

        public PlayerParams.Builder setShowFloatDialog(boolean showFloatDialog) {
            this.showFloatDialog = showFloatDialog;
            return this;
        }

        public boolean isShowFloatDialog() {
            return showFloatDialog;
        }

        public PlayerParams.Builder setKeepScreen(boolean screen) {
            this.screen = screen;
            return this;
        }

        public PlayerParams.Builder setShowMusic(boolean showMusic) {
            isShowMusic = showMusic;
            return this;
        }

        public boolean isShowMusic() {
            return isShowMusic;
        }

        public boolean isShowTitle() {
            return isShowTitle;
        }

        public PlayerParams.Builder setShowVideoListFlag(boolean showVideoListFlag) {
            this.showVideoListFlag = showVideoListFlag;

            return this;
        }

        public boolean isShowVideoListFlag() {
            return showVideoListFlag;
        }

        public PlayerParams.Builder setMediaSource(String mediaSource) {
            this.mediaSource = mediaSource;
            return this;
        }


        public PlayerParams.Builder setPlayerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public PlayerParams.Builder setPlayEnter(boolean playEnter) {
            this.playEnter = playEnter;
            return this;
        }

        public PlayerParams.Builder setSourceFrom(String source) {
            this.sourceFrom = source;
            return this;

        }

        public PlayerParams.Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public PlayerParams.Builder setFeedbackEnabled(boolean feedbackEnabled) {
            this.feedbackEnabled = feedbackEnabled;
            return this;
        }

        public PlayerParams.Builder setShowCollectionButton(boolean showCollectionButton) {
            this.showCollectionButton = showCollectionButton;
            return this;
        }

        public PlayerParams.Builder setDetailTitle(String detailTitle) {
            this.detailTitle = detailTitle;
            return this;
        }

        /**
         * Only the reference is stored, so changes made to the list before build() are included in
         * the converted switchList.
         */
        public PlayerParams.Builder setVideoInfoList(List<VideoInfo> videoInfoList) {
            this.videoInfoList = videoInfoList;
            return this;
        }

        public PlayerParams.Builder setTagText(String tag) {
            this.tag = tag;
            return this;
        }

        public PlayerParams.Builder setExtraOptionEnabled(boolean extraOptionEnabled) {
            this.extraOptionEnabled = extraOptionEnabled;
            return this;
        }

        public PlayerParams.Builder defaultHeight(int defaultHeight) {
            this.defaultHeight = defaultHeight;
            return this;
        }

        /**
         * Whether the played file's index is encrypted; the player finds an encrypted file's
         * index itself, so the built params carry none either way.
         */
        public PlayerParams.Builder encryptIndex(boolean encryptIndex) {
            this.encryptIndex = encryptIndex;
            return this;
        }

        public PlayerParams.Builder setVideoIndex(int videoIndex) {
            this.videoIndex = videoIndex;
            return this;

        }

        /**
         * Each call creates a new PlayerParams and converts the video list again, so one builder
         * can produce several independent params objects.
         */
        public PlayerParams build() {
            return new PlayerParams(this);
        }

        public int getDefaultHeight() {
            return defaultHeight;
        }

        public String getFrom() {
            return from;
        }

        public ViewGroup getFullContainer() {
            return fullContainer;
        }

        public String getMediaSource() {
            return mediaSource;
        }


        public int getPlayScene() {
            return playScene;
        }

        public int getPlayerType() {
            return playerType;
        }

        public String getDetailTitle() {
            return detailTitle;
        }


        public List<VideoInfo> getVideoInfoList() {
            return videoInfoList;
        }

        public int getVideoIndex() {
            return videoIndex;
        }

        public boolean isCollection() {
            return isCollection;
        }

        /**
         * 连续播放
         */
        public PlayerParams.Builder setContinuousPlay(boolean b) {
            continuousPlay = b;
            return this;
        }

        public boolean isContinuousPlay() {
            return continuousPlay;
        }

        /**
         * 小窗模式
         */
        public PlayerParams.Builder enableFloatEnter(boolean isFloat) {
            // A false argument leaves the flag unchanged rather than clearing it. The last true
            // call wins: enableFloatEnter(true).enableEnterMode(true) ends with flag 2.
            if (isFloat) {
                playEnterFlag = 3;
            }

            return this;
        }

        /**
         * 入口标识设为 2
         */
        public PlayerParams.Builder enableEnterMode(boolean isNormal) {
            // A false argument leaves any earlier value, such as 3 from enableFloatEnter, in
            // place.
            if (isNormal) {
                playEnterFlag = 2;
            }

            return this;
        }

        public PlayerParams.Builder setGestureSupport(boolean gestureSupport) {
            this.gestureSupport = gestureSupport;
            return this;
        }

        public boolean isOrientationAuto() {
            return orientationAuto;
        }

        /**
         * Reads the orientationChange field, which the constructor stores as isOrientationChange.
         */
        public boolean isOrientationEvent() {
            return orientationChange;
        }

        public PlayerParams.Builder setOrientationOpen(boolean isOrientation) {
            this.orientationOpen = isOrientation;
            return this;
        }

        public boolean isOrientationOpen() {
            return orientationOpen;
        }

        public boolean isPhoneStateHandle() {
            return phoneStateHandle;
        }

        public boolean isContainerChange() {
            return containerChange;
        }
    }

}
