/*
 * Plays the current playlist item on a cast device through one lazily built presenter whose state
 * lives in fields shared with VideoPlayerPresenter. initCastPlayer must run first: it builds a
 * cast-mode PlayerModel, stores the context, picks the current video and registers the destroy and
 * status listeners on the CastController. startPlayback then sends the path, MIME type, title,
 * saved position, duration and subtitle URL to the device. Playlist moves save the cast position
 * through destroyPlayer("switch") and ask the model to move, and the model calls reset() back
 * here. A "normal" or "error" destroy removes listeners and dialogs and clears the context.
 */
package app.decoder;

import android.content.Context;
import android.os.Bundle;

import com.raldebex.app.R;
import com.raldebex.library.encrypt.EncryptIndex;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.base.dialog.LoadingDialog;
import com.raldebex.pl.base.dialog.NormalTipDialog;
import com.raldebex.pl.ui.FloatPlayer;

import app.audioplayer.ExtensionUtils;
import app.audioplayer.ToastUtils;
import app.audioplayer.UiExtKt;
import app.dao.PlayerVideoDataController;
import app.dialog3.DialogManager;
import app.log.PLog;
import app.media.utils.CastControllerProvider;
import app.media4.EncryptHelper;
import app.player3.PlayerUIEntity;

import cast.listener.CastCallback;
import cast.listener.CastController;
import cast.listener.CastDestroyListener;
import cast.listener.CastStatusListener;
import cast.model.CastStatusModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import player2.CastSessionHelper;
import player2.PlayerHost;
import player2.PlayerParams;

import service.ServiceLocator;

/**
 * Cast 的播放逻辑
 */
public final class CastPlayerPresenter extends VideoPlayerPresenter {

    /**
     * Static access point: getInstance and create both return the one lazily built presenter.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * InstanceFactory builds the presenter on the first getValue call, and later calls return the
     * same object.
     */
    public static final Lazy<CastPlayerPresenter> instanceLazy = LazyKt.lazy(InstanceFactory.INSTANCE);

    /**
     * Set by initCastPlayer. startPlayback, destroyPlayer, the playlist moves and setSubtitle all
     * call into it, so they need initCastPlayer to have run first.
     */
    public CastController castPlayer;
    /**
     * Optional cast dialog. reset tells it about each switch, and a "normal" or "error" destroy
     * dismisses it; it is null while no dialog is attached.
     */
    public CastControllerView controllerView;
    /**
     * reset sets this before it prepares the next video, and it is cleared once a video is
     * accepted. If the target can't be cast, preparePlayerInfo then calls onRetry to move on by
     * loop mode instead of only showing a toast.
     */
    public boolean pendingSwitch;

    /**
     * Added in initCastPlayer and removed on a final destroy; when the cast session ends on its
     * own, playback ends as "normal".
     */
    public final CastDestroyListener playDestroyListener;

    /**
     * Added together with the destroy listener; it turns certain playback states reported by the
     * device into onRetry, the same path taken when a video ends.
     */
    public final CastStatusListener playerStatusListener;

    /**
     * Function0 handed to LazyKt.lazy, so the presenter is only constructed on first access.
     */
    static final class InstanceFactory extends Lambda<CastPlayerPresenter> implements Function0<CastPlayerPresenter> {
        static final InstanceFactory INSTANCE = new InstanceFactory();

        @Override
        public final CastPlayerPresenter invoke() {
            return new CastPlayerPresenter();
        }

        InstanceFactory() {
            super(0);
        }
    }

    // Cancelling the loading dialog stops the cast and ends playback
    static final class LoadingCancel extends Lambda<Unit> implements Function0<Unit> {
        private final CastPlayerPresenter presenter;

        LoadingCancel(CastPlayerPresenter presenter) {
            super(0);
            this.presenter = presenter;
        }

        @Override
        public Unit invoke() {
            CastController castPlayer = presenter.castPlayer;
            // castPlayer is set by initCastPlayer, which also sets the context that startPlayback
            // needs before it can show this dialog.
            Intrinsics.checkNotNull(castPlayer);
            // Stops the device first, then destroys as "normal", so listeners, dialogs and the
            // context are released too.
            castPlayer.stop(null);
            presenter.destroyPlayer("normal");
            return Unit.INSTANCE;
        }
    }

    public CastPlayerPresenter() {
        super("");

        playDestroyListener = new CastDestroyListener() {

            @Override
            public void onDestroy() {
                destroyPlayer("normal");
            }
        };
        playerStatusListener = new CastStatusListener() {
            @Override
            public void onSuccess(CastStatusModel castStatusModel) {
                // Status snapshots are accepted but ignored; only state changes lead to any
                // action.
                Intrinsics.checkNotNullParameter(castStatusModel, "castStatusModel");
            }

            @Override
            public void onChangePlaybackState(int state) {
                // State 4 goes straight to onRetry; state 9 first shows the Wi-Fi toast and then
                // calls onRetry too; every other state is ignored.
                if (state != 4) {
                    if (state != 9) {
                        return;
                    }
                    ToastUtils.showResText(R.string.tv_cast_device_wifi_not_support);
                }
                onRetry();
            }
        };
    }

    @Override
    public void startPlayback() {
        // mContext is null before initCastPlayer and after a "normal" or "error" destroy, so
        // nothing is cast in those cases.
        if (mContext == null) {
            return;
        }
        PLog.debug("CastPlayerPresenter", "startPlayer");
        PlayerParams playerParams;
        String from = "";
        // from keeps the source in the params when it is set; it stays "" when the model, its
        // params or the from field is null.
        if (model != null && (playerParams = model.getPlayerParams()) != null && (from = playerParams.from) == null) {
            from = "";
        }
        // Connects the session before the loading dialog is shown, passing the source string along
        // with the context.
        CastSessionHelper.Companion.getInstance().connect(mContext, from);
        LoadingDialog.Companion companion = LoadingDialog.Companion;
        Context context = mContext;
        Intrinsics.checkNotNullExpressionValue(context, "mContext");
        String string = getContext().getString(R.string.loading);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.loading)");
        // Cancelling this dialog runs LoadingCancel, which stops the device and destroys as
        // "normal".
        LoadingDialog.Companion.showDefault(companion, context, string, null, new LoadingCancel(this), 4, null);
        PlayerHost playerHost = ServiceLocator.get(PlayerHost.class);
        String downloadPath = playerHost.getDownloadPath(currentVideo);
        // Without a download path nothing can be cast: the dialog is closed and the method returns
        // quietly, leaving the listeners registered.
        if (UiExtKt.isNull(downloadPath)) {
            LoadingDialog.Companion.dismissLoading();
            return;
        }
        // The subtitle path comes from the history record; a null at any link (entity, VideoInfo,
        // history, path) leaves it "".
        String subbtitlePath = "";
        String playPath = downloadPath;
        PlayerUIEntity videoEntity = currentVideo;
        if (videoEntity != null) {
            VideoInfo videoInfo = videoEntity.getVideoInfo();
            if (videoInfo != null) {
                VideoHistoryInfo historyInfo = videoInfo.getHistoryInfo();
                if (historyInfo != null) {
                    String historySubtitlePath = historyInfo.getSubbtitlePath();
                    if (historySubtitlePath != null) {
                        subbtitlePath = historySubtitlePath;
                    }
                }
            }
        }
        // Resolved to the URL the device fetches and passed as the tenth play argument.
        String url = playerHost.resolveUrl(subbtitlePath);
        CastController castPlayer = this.castPlayer;
        Intrinsics.checkNotNull(castPlayer);
        // path holds the MIME type derived from the video's path and goes in as the second play
        // argument. currentVideo and its VideoInfo are dereferenced directly here and on the next
        // line, so preparePlayerInfo must already have set a video.
        String path = ExtensionUtils.getMimeType(currentVideo.getPath());
        String title = currentVideo.getVideoInfo().getTitle();
        PlayerUIEntity currentEntity = currentVideo;
        Long currentPos;
        VideoInfo currentInfo;
        VideoHistoryInfo currentHistory;
        // Resume position comes from the saved history, or null when any link of the chain is
        // missing.
        if (currentEntity != null && (currentInfo = currentEntity.getVideoInfo()) != null && (currentHistory = currentInfo.getHistoryInfo()) != null) {
            currentPos = currentHistory.getCurrentPos();
        } else {
            currentPos = null;
        }
        // Arguments in order: local path, MIME type, title, two nulls, resume position, duration,
        // two nulls, subtitle URL, source and the result callback.
        castPlayer.play(playPath, path, title, null, null, currentPos, currentVideo.getVideoInfo().getDurationTime(), null, null, url, from, new CastCallback() {
            @Override
            public void onSuccess(final String url, Bundle bundle) {
                PLog.debug("CastPlayerPresenter", "startPlayer success");
                VideoPlayerPresenter instance = VideoPlayerPresenter.getInstance();
                if (instance != null) {
                    FloatPlayer.Companion companion = FloatPlayer.Companion;
                    if (companion.isShowing()) {
                        FloatPlayer.dismiss(true);
                    } else if (instance.isBackgroundPlaying()) {
                        instance.stopBackgroundPlay();
                    } else {
                        instance.backFromCast();
                    }
                }
                // The loading dialog closes only after local playback has been handled.
                LoadingDialog.Companion.dismissLoading();
            }

            @Override
            public void onError(String str, Integer errorCode, Bundle bundle) {
                String str2 = str;
                PLog.debug("CastPlayerPresenter", "startPlayer error:" + str + " code:" + errorCode);
                // If a destroy has already cleared the context, the error is only logged: no
                // toast, no dialog and no second destroy.
                if (mContext == null) {
                    return;
                }
                // Code 404 shows the disconnect tip dialog plus a "Time out" toast; any other code
                // shows the device's message when it is non-blank. Both paths end with an "error"
                // destroy.
                if (errorCode == null || errorCode.intValue() != 404) {
                    if (str != null && !StringsKt.isBlank(str)) {
                        ToastUtils.showTextWithDefaults(str2, 0, 2, null);
                    }
                } else {
                    Context context3 = mContext;
                    Intrinsics.checkNotNullExpressionValue(context3, "mContext");
                    String string3 = mContext.getString(R.string.player_ui_tip_disconnected);
                    Intrinsics.checkNotNullExpressionValue(string3, "mContext.getString(R.str…ayer_ui_tip_disconnected)");
                    String string4 = mContext.getString(R.string.ok);
                    NormalTipDialog normalTipDialog2 = new NormalTipDialog(context3, "", string3, new NormalTipDialog.NormalClickListener() {

                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                            NormalTipDialog.NormalClickListener.DefaultImpls.onCancel(this);
                        }
                    }, string4, null, true, false, false, 416, null);
                    normalTipDialog2.show();
                    str2 = "Time out";
                    ToastUtils.showTextWithDefaults(str2, 0, 2, null);
                }
                destroyPlayer("error");
            }
        });
    }

    @Override
    public void stepPlaylist(int delta) {
        // A "switch" destroy saves the cast position and persists the entry, but keeps the
        // listeners, dialog and context for the next video.
        destroyPlayer("switch");
        PlayerUIEntity videoEntity = currentVideo;
        VideoHistoryInfo historyInfo;
        if (videoEntity == null) {
            return;
        }
        if (model == null) {
            return;
        }
        // onRetry sets completed when a video ends; only an unfinished video gets this second
        // position save and persist before the move.
        if (!completed) {
            if (videoEntity == null) {
                historyInfo = null;
            } else {
                VideoInfo videoInfo = videoEntity.getVideoInfo();
                if (videoInfo == null) {
                    historyInfo = null;
                } else {
                    historyInfo = videoInfo.getHistoryInfo();
                }
            }
            if (historyInfo != null) {
                historyInfo.setCurrentPos(this.castPlayer.getCurrentPosition());
            }
            clearPositionKey();
            PlayerVideoDataController instance = PlayerVideoDataController.getInstance();
            PlayerUIEntity currentVideo = this.currentVideo;
            Intrinsics.checkNotNullExpressionValue(currentVideo, "mVideoInfo");
            instance.updatePlayerVideo(currentVideo);
        }
        // The model shows a toast when currentPos plus delta falls outside the list; otherwise it
        // stores the index and calls reset() here.
        model.playOffset(delta);
    }

    @Override
    public void playIndex(int position) {
        destroyPlayer("switch");
        // Needs currentVideo with a VideoInfo, plus a model and castPlayer; unlike stepPlaylist,
        // the position is saved whether or not the video completed.
        VideoHistoryInfo historyInfo = currentVideo.getVideoInfo().getHistoryInfo();
        if (historyInfo != null) {
            historyInfo.setCurrentPos(castPlayer.getCurrentPosition());
        }
        clearPositionKey();
        PlayerVideoDataController.getInstance().updatePlayerVideo(currentVideo);
        // An out-of-range position only shows a toast in the model; an in-range one makes the
        // model call reset().
        model.jumpTo(position);
    }

    @Override
    public int updateOrientationAdapter() {
        return 0;
    }

    public final void setControllerView(CastControllerView castControllerView) {
        // Rejects null; use clearControllerView to detach the view.
        Intrinsics.checkNotNullParameter(castControllerView, "castPlayerControllerView");
        this.controllerView = castControllerView;
    }


    @Override
    public void destroyPlayer(String type) {
        // This class passes "switch", "normal" or "error" as the type. Every type clears the
        // position key, saves the cast position and persists the entry; only the last two also
        // tear down.
        PLog.debug("CastPlayerPresenter", Intrinsics.stringPlus("performDestroy endType:", type));
        clearPositionKey();
        PlayerUIEntity videoEntity = currentVideo;
        if (videoEntity != null) {
            VideoHistoryInfo historyInfo = videoEntity.getVideoInfo().getHistoryInfo();
            // getCurrentPosition needs castPlayer, so this path requires initCastPlayer to have
            // run.
            if (historyInfo != null) historyInfo.setCurrentPos(castPlayer.getCurrentPosition());
            PlayerVideoDataController.getInstance().updatePlayerVideo(videoEntity);
        }
        // "switch" stops here, so the next video reuses the registered listeners and the open
        // dialog.
        if (Intrinsics.areEqual(type, "normal") || Intrinsics.areEqual(type, "error")) {
            LoadingDialog.Companion.dismissLoading();
            DialogManager.Companion.getInstance().dismissAll();
            castPlayer.removeOnCastPlayDestroyListener(playDestroyListener);
            castPlayer.removeOnCastPlayerStatusListener(playerStatusListener);
            CastControllerView controller = this.controllerView;
            if (controller != null) {
                controller.dismissAllowingStateLoss();
            }
            // With mContext null, startPlayback returns at once, and the next initCastPlayer skips
            // its own "switch" destroy.
            mContext = null;
        }
    }

    /**
     * Called before each position write or reset; a null at any link of the entity → VideoInfo →
     * history chain makes it a no-op.
     */
    public final void clearPositionKey() {
        PlayerUIEntity playerEntity = currentVideo;
        VideoHistoryInfo info = null;
        if (playerEntity != null) {
            VideoInfo playerVideoInfo = playerEntity.getVideoInfo();
            if (playerVideoInfo != null) {
                info = playerVideoInfo.getHistoryInfo();
            }
        }
        if (info != null) {
            info.setPositionKeyValue(null);
        }
    }

    public final void clearControllerView() {
        // Lets the dialog detach itself; reset and destroyPlayer skip the view while it is null.
        controllerView = null;
    }

    @Override
    public void playNext() {
        // Loop mode 3 takes the target from the model's play order via getLastPlayedIndex and does
        // nothing when that returns -1; other modes step forward by one.
        if (model.getCycleState() == 3) {
            int index = model.getLastPlayedIndex();
            if (index != -1) playIndex(index);
        } else stepPlaylist(1);
    }

    public final void initCastPlayer(Context context, PlayerParams playerParams) {
        // Built once and in cast mode, so its list is SwitchListState's switch list and index
        // changes are not mirrored to the shared selection.
        if (model == null) {
            model = new PlayerModel(this, true);
        }
        // A previous cast that still holds a context has its position saved before the new one
        // replaces it.
        if (mContext != null) {
            destroyPlayer("switch");
        }
        mContext = context;
        // The params seed the index, entry flag and play order before the current video is read.
        model.applyParams(playerParams);
        // preparePlayerInfo does not use the view host, so null is passed.
        preparePlayerInfo(context, null, model.getCurrentVideo());
        CastControllerProvider instance = CastControllerProvider.INSTANCE;
        Intrinsics.checkNotNull(context);
        // The controller comes from the provider for this context. Both listeners are added on
        // each call and removed only by a "normal" or "error" destroy.
        CastController castPlayer = instance.getController(context);
        this.castPlayer = castPlayer;
        Intrinsics.checkNotNull(castPlayer);
        castPlayer.addOnCastPlayDestroyListener(playDestroyListener);
        CastController castPlayer2 = this.castPlayer;
        Intrinsics.checkNotNull(castPlayer2);
        castPlayer2.addOnCastPlayerStatusListener(playerStatusListener);
    }

    @Override
    public void playPrevious() {
        // Mirror of playNext: mode 3 uses getNextPlayedIndex, and other modes step back by one.
        if (model.getCycleState() == 3) {
            int index = model.getNextPlayedIndex();
            if (index != -1) playIndex(index);
        } else {
            stepPlaylist(-1);
        }
    }

    public final void reloadVideo() {
        // Saves the live cast position, then prepares the same model entry again; it needs
        // currentVideo and castPlayer to be set.
        VideoHistoryInfo videoHistoryInfo = currentVideo.getVideoInfo().getHistoryInfo();
        if (videoHistoryInfo != null) {
            videoHistoryInfo.setCurrentPos(castPlayer.getCurrentPosition());
        }
        clearPositionKey();
        preparePlayerInfo(mContext, null, model.getCurrentVideo());
    }

    @Override
    public void preparePlayerInfo(Context context, PlayerViewHost playerViewHost, PlayerUIEntity playerUIEntity) {
        // The view host argument is unused; a null entity or context leaves all state unchanged.
        if (playerUIEntity == null || context == null) {
            return;
        }
        // A positive added-audio length in the file's encryption index makes this path show the
        // cast-not-supported toast and keep the previous video as currentVideo.
        EncryptIndex encryptIndex = EncryptHelper.loadIndex(playerUIEntity.getPath(), false, context);
        if (encryptIndex != null && encryptIndex.getAudioAddLen() > 0) {
            // The string is read through mContext, not through the context argument.
            String string = mContext.getString(R.string.video_tip_cast_not_support);
            Intrinsics.checkNotNullExpressionValue(string, "mContext.getString(R.str…deo_tip_cast_not_support)");
            ToastUtils.showTextWithDefaults(string, 0, 2, null);
            // pendingSwitch stays true from reset until a video is accepted, so an unsupported
            // video reached by a switch makes onRetry move on by loop mode; otherwise only the
            // toast shows.
            if (pendingSwitch) onRetry();
            return;
        }
        // Accepting a video clears both flags before it becomes currentVideo.
        pendingSwitch = false;
        completed = false;
        currentVideo = playerUIEntity;
        resolveVideoInfo(playerUIEntity);
    }

    @Override
    public void onRetry() {
        // Runs when a video ends or the device reports a failing state. completed is set first, so
        // stepPlaylist skips its second position save.
        PLog.debug("CastPlayerPresenter", "onCompletionListener");
        completed = true;
        int state = model.getCycleState();
        // Mode 0 replays the same video from position 0; mode 1 stops as "normal"; mode 2
        // advances, or stops at the end; mode 3 jumps by play order; any other mode only leaves
        // completed set.
        if (state == 0) {
            VideoInfo videoInfo = currentVideo.getVideoInfo();
            VideoHistoryInfo historyInfo;
            if (videoInfo == null) {
                historyInfo = null;
            } else {
                historyInfo = videoInfo.getHistoryInfo();
            }
            if (historyInfo != null) {
                // A zero resume position makes startPlayback send 0 as the start point.
                historyInfo.setCurrentPos(0L);
            }
            clearPositionKey();
            startPlayback();
        } else if (state == 1) {
            destroyPlayer("normal");
        } else if (state == 2) {
            if (model.hasNext()) {
                stepPlaylist(1);
            } else {
                destroyPlayer("normal");
            }
        } else if (state == 3) {
            int index = model.getLastPlayedIndex();
            if (index != -1) playIndex(index);
        }
    }

    @Override
    public void setSubtitle(String str, long pos) {
        PlayerUIEntity playerEntity = currentVideo;
        VideoHistoryInfo historyInfo = null;
        if (playerEntity != null) {
            VideoInfo info = playerEntity.getVideoInfo();
            historyInfo = info == null ? null : info.getHistoryInfo();
        }
        if (historyInfo != null) {
            historyInfo.setSubbtitlePath(str);
        }
        VideoHistoryInfo offsetHistoryInfo = null;
        if (playerEntity != null) {
            VideoInfo playerEntityInfo = playerEntity.getVideoInfo();
            if (playerEntityInfo == null) {
                offsetHistoryInfo = null;
            } else {
                offsetHistoryInfo = playerEntityInfo.getHistoryInfo();
            }
        }
        if (offsetHistoryInfo != null) {
            offsetHistoryInfo.setSubbtitleOffset(pos);
        }
        PlayerVideoDataController.getInstance().updatePlayerVideo(playerEntity);
        if (UiExtKt.isNotNull(str)) {
            String url = ServiceLocator.get(PlayerHost.class).resolveUrl(str);
            // A path that doesn't resolve leaves the device's tracks unchanged.
            if (url != null) {
                CastController castPlayer = this.castPlayer;
                Intrinsics.checkNotNull(castPlayer);
                castPlayer.updateTracks(url, null);
            }
        }
    }

    @Override
    public void reset() {
        // The model calls this after a valid index change; setting pendingSwitch first lets an
        // uncastable target fall through to onRetry.
        pendingSwitch = true;
        preparePlayerInfo(mContext, null, model.getCurrentVideo());

        // The listener gets the model's new index, which has already changed even when
        // preparePlayerInfo refused the video.
        if (positionListener != null) positionListener.onUpdatePlayingPosition(model.getCurrentPos());
        CastControllerView controller = controllerView;
        if (controller != null) {
            PlayerUIEntity videoEntity = currentVideo;
            // The view receives currentVideo, which is still the previous video if
            // preparePlayerInfo refused the new one.
            Intrinsics.checkNotNullExpressionValue(videoEntity, "mVideoInfo");
            controller.onSwitchVideo(videoEntity);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final CastPlayerPresenter getInstance() {
            // Builds the presenter on the first call through the lazy holder.
            return CastPlayerPresenter.instanceLazy.getValue();
        }

        /** The one presenter, as the cast controller dialog asks for it. */
        public final CastPlayerPresenter create() {
            return getInstance();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
