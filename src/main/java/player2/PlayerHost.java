/*
 * Declares what a host app supplies to the player: playback state queries, URL and path
 * resolution, network and cellular checks, dialogs, feedback, cover loading and feature switches.
 * Each host must implement the abstract methods. Every default method forwards to a static method
 * in the nested DefaultImpls holder and passes the host itself, so a host overrides only the
 * behaviour it needs. The defaults mostly require their non-null arguments and then do nothing or
 * return a fixed value, so a caller must be ready for null dialogs, false checks and callbacks
 * that never fire.
 */
package player2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.player3.PlayerUIEntity;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.pl.ui.model.SiteInfo;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * 播放业务接口
 */
public interface PlayerHost {
    // 宿主识别与外部动作
    boolean handleExternalLink(Context context, String link, Function0<Unit> callback);

    /**
     * By default this only rejects a null context or url and opens nothing.
     */
    default void openExternal(Context context, String url) {
        DefaultImpls.openExternal(this, context, url);
    }

    // 播放相关
    boolean canSkipAd();

    /**
     * The boxed Integer lets a host return null rather than a position.
     */
    Integer getSavedPosition();

    /**
     * Defaults to false, so a host that does not override this reports no network.
     */
    default boolean isNetworkAvailable() {
        return DefaultImpls.isNetworkAvailable(this);
    }

    boolean isSwitchable();

    void saveLastUrl(String url);

    /**
     * Defaults to true.
     */
    default boolean isPlayingLocal() {
        return DefaultImpls.isPlayingLocal(this);
    }

    boolean isAutoPlayEnabled();

    /**
     * Defaults to false.
     */
    default boolean isVipRequired() {
        return DefaultImpls.isVipRequired(this);
    }

    boolean isWifiOnly();

    String resolveUrl(String path);

    boolean confirmCellular(Context context, PlayerUIEntity playerVideoInfo, Function0<Unit> callback);

    boolean isCompleted();

    boolean isDestroyed();

    boolean isSeeking();

    boolean isRetrying();

    /**
     * Defaults to a null title.
     */
    default String getTitle() {
        return DefaultImpls.getTitle(this);
    }

    boolean isBuffering();

    boolean isPaused();

    boolean isScreenLocked();

    /**
     * By default a non-null container is required and then ignored.
     */
    default void attachContainer(ViewGroup container) {
        DefaultImpls.attachContainer(this, container);
    }

    // 提示/支付/对话框
    default void showToast(Context context, String message) {
        // By default this shows nothing; context and message must be non-null.
        DefaultImpls.showToast(this, context, message);
    }

    /**
     * By default sourceUrl and onPlay must be non-null while context and title may be null. It
     * returns false and never runs onPlay.
     */
    default boolean checkNetworkAndShow(Context context, String sourceUrl, String title, Function0<Unit> onPlay) {
        return DefaultImpls.checkNetworkAndShow(this, context, sourceUrl, title, onPlay);
    }

    /**
     * By default siteInfo and onChoose must be non-null and context may be null. It returns false
     * without calling onChoose.
     */
    default boolean checkSiteSupport(Context context, SiteInfo siteInfo, Function0<Unit> onChoose) {
        return DefaultImpls.checkSiteSupport(this, context, siteInfo, onChoose);
    }

    /**
     * By default the callback runs with false synchronously, before this method returns, so a
     * caller sees an immediate refusal.
     */
    default void requestPermission(Function1<? super Boolean, Unit> callback) {
        DefaultImpls.requestPermission(this, callback);
    }

    /**
     * Defaults to false.
     */
    default boolean isFloatEnabled() {
        return DefaultImpls.isFloatEnabled(this);
    }

    /**
     * By default this returns false and never invokes onResult; viewHeight is not checked.
     */
    default boolean tryOpenFeedback(PlayerUIEntity playerVideoInfo, int viewHeight, String from, Function1<? super Boolean, Unit> onResult) {
        return DefaultImpls.tryOpenFeedback(this, playerVideoInfo, viewHeight, from, onResult);
    }

    default void showRatingDialog(Context context, Function1<? super Boolean, Unit> onResult) {
        DefaultImpls.showRatingDialog(this, context, onResult);
    }

    /**
     * By default this checks that playerVideoInfo, from and activity are non-null and does nothing
     * else.
     */
    default void openFeedback(PlayerUIEntity playerVideoInfo, int selected, String from, Activity activity, boolean isFullScreen) {
        DefaultImpls.openFeedback(this, playerVideoInfo, selected, from, activity, isFullScreen);
    }

    // UI 片段与推荐
    default Object fetchRecommend(String sourceSiteId, String sourceTitle, Continuation<? super Unit> cont) {
        return DefaultImpls.fetchRecommend(this, sourceSiteId, sourceTitle, cont);
    }

    /**
     * All four dialog factories below default to returning null after requiring a non-null context
     * and callback. Callers relying on the defaults must check the Dialog for null before showing
     * it, and onConfirm is never invoked.
     */
    default Dialog createErrorDialog(Context context, Function1<? super Boolean, Unit> onConfirm) {
        return DefaultImpls.createErrorDialog(this, context, onConfirm);
    }

    default Dialog createPermissionDialog(Context context, Function1<? super Boolean, Unit> onConfirm) {
        return DefaultImpls.createPermissionDialog(this, context, onConfirm);
    }

    default Dialog createFloatDialog(Context context, Function1<? super Boolean, Unit> onConfirm) {
        return DefaultImpls.createFloatDialog(this, context, onConfirm);
    }

    default Dialog createRetryDialog(Context context, Function1<? super Boolean, Unit> onConfirm) {
        return DefaultImpls.createRetryDialog(this, context, onConfirm);
    }

    /**
     * Defaults to null, meaning no header view.
     */
    default View createHeaderView(Context context) {
        return DefaultImpls.createHeaderView(this, context);
    }

    int getLayoutRes();

    /**
     * By default url and done must be non-null, and done is never called, so nothing waiting on it
     * gets a result.
     */
    default void loadCover(String url, Function1<? super Boolean, Unit> done) {
        DefaultImpls.loadCover(this, url, done);
    }

    /**
     * Defaults to the drawable resource R.drawable.base_icon_image.
     */
    default int getStyleRes() {
        return DefaultImpls.getStyleRes(this);
    }

    /**
     * By default context, localVideoPath, buyTip and onSubscribe must all be non-null; nothing is
     * shown and onSubscribe is not called.
     */
    default void showPaymentTip(Context context, String localVideoPath, String buyTip, Function0<Unit> onSubscribe) {
        DefaultImpls.showPaymentTip(this, context, localVideoPath, buyTip, onSubscribe);
    }

    /**
     * The five feature switches default to gestures, immersive mode and orientation on, and
     * danmaku and collection off.
     */
    default boolean isGestureEnabled() {
        return DefaultImpls.isGestureEnabled(this);
    }

    default boolean isImmersiveEnabled() {
        return DefaultImpls.isImmersiveEnabled(this);
    }

    default boolean isOrientationEnabled() {
        return DefaultImpls.isOrientationEnabled(this);
    }

    default boolean isDamakuEnabled() {
        return DefaultImpls.isDamakuEnabled(this);
    }

    default boolean isCollectionEnabled() {
        return DefaultImpls.isCollectionEnabled(this);
    }

    String getDownloadPath(PlayerUIEntity playerVideoInfo);

    boolean isLandscapeLocked();

    boolean isCastEnabled();

    boolean isBackgroundPlayEnabled();

    boolean isPipEnabled();

    boolean isDialogShown();

    boolean isMuted();

    void startPlaying(String videoId);

    boolean isEac3Supported();

    boolean isEqualizerOpen();

    boolean isBrightnessSaved();

    boolean isShareEnabled();

    boolean preferSoftDecoder();

    boolean useTextureView();

    boolean isSubtitleEnabled();

    boolean isHardwareDecodeEnabled();

    /**
     * Static default behaviour for PlayerHost. Each method takes the host as its first argument,
     * and apart from openFeedback$default none of them use it. Intrinsics.checkNotNullParameter
     * throws when the named argument is null, so these defaults fail fast on null input even
     * though they do nothing else.
     */
    final class DefaultImpls {
        public static View createHeaderView(PlayerHost playerHost, Context context) {
             Intrinsics.checkNotNullParameter(context, "context");
             return null;
        }

        public static boolean isNetworkAvailable(PlayerHost playerHost) {
            return false;
        }

        public static boolean isPlayingLocal(PlayerHost playerHost) {
            return true;
        }

        public static void openFeedback(PlayerHost playerHost, PlayerUIEntity playerVideoInfo, int selected, String from, Activity activity, boolean isFullScreen) {
            Intrinsics.checkNotNullParameter(playerVideoInfo, "playerVideoInfo");
            Intrinsics.checkNotNullParameter(from, "from");
            Intrinsics.checkNotNullParameter(activity, "activity");
        }

        public static Dialog createErrorDialog(PlayerHost playerHost, Context context, Function1<? super Boolean, Unit> callback) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(callback, "callback");
            return null;
        }

        public static Dialog createFloatDialog(PlayerHost playerHost, Context context, Function1<? super Boolean, Unit> callback) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(callback, "callback");
            return null;
        }

        public static Dialog createRetryDialog(PlayerHost playerHost, Context context, Function1<? super Boolean, Unit> callback) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(callback, "callback");
            return null;
        }

        public static String getTitle(PlayerHost playerHost) {
            return null;
        }

        public static boolean isVipRequired(PlayerHost playerHost) {
            return false;
        }

        public static Dialog createPermissionDialog(PlayerHost playerHost, Context context, Function1<? super Boolean, Unit> callback) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(callback, "callback");
            return null;
        }

        public static void openExternal(PlayerHost playerHost, Context context, String audioPath) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(audioPath, "audioPath");
        }

        /**
         * Fills in default arguments for openFeedback from a bit mask, then calls the host. Bit 2
         * resets selected to 0 and bit 16 forces isFullScreen to true. For example, mask 18
         * applies both, and mask 0 passes every argument through unchanged.
         */
        public static void openFeedback$default(PlayerHost playerHost, PlayerUIEntity playerVideoInfo, int selected, String from, Activity activity, boolean isFullScreen, int mask, Object handler) {
            // A non-null handler means a super call with defaults was requested, which this path
            // rejects by throwing UnsupportedOperationException.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openFeedback");
            }
            if ((mask & 2) != 0) {
                selected = 0;
            }
            if ((mask & 16) != 0) {
                isFullScreen = true;
            }
            // The call goes through playerHost, so a host's own openFeedback override runs, not
            // the DefaultImpls version.
            playerHost.openFeedback(playerVideoInfo, selected, from, activity, isFullScreen);
        }

        public static void showPaymentTip(PlayerHost playerHost, Context context, String videoPath, String audioPath, Function0<Unit> successCallback) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(videoPath, "videoPath");
            Intrinsics.checkNotNullParameter(audioPath, "audioPath");
            Intrinsics.checkNotNullParameter(successCallback, "successCallback");
        }

        public static void loadCover(PlayerHost playerHost, String siteUrl, Function1<? super Boolean, Unit> callback) {
            Intrinsics.checkNotNullParameter(siteUrl, "siteUrl");
            Intrinsics.checkNotNullParameter(callback, "callback");
        }

        public static boolean isCollectionEnabled(PlayerHost playerHost) {
            return false;
        }

        public static void attachContainer(PlayerHost playerHost, ViewGroup parentView) {
            Intrinsics.checkNotNullParameter(parentView, "parentView");
        }

        public static boolean isOrientationEnabled(PlayerHost playerHost) {
            return true;
        }

        public static void requestPermission(PlayerHost playerHost, Function1<? super Boolean, Unit> permissionsCallback) {
            Intrinsics.checkNotNullParameter(permissionsCallback, "permissionsCallback");
            // Invoked synchronously with false, so the permission is reported as denied without
            // asking the user.
            permissionsCallback.invoke(false);
        }

        public static int getStyleRes(PlayerHost playerHost) {
            return R.drawable.base_icon_image;
        }

        public static boolean isImmersiveEnabled(PlayerHost playerHost) {
            return true;
        }

        public static void showToast(PlayerHost playerHost, Context context, String from) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(from, "from");
        }

        public static boolean isDamakuEnabled(PlayerHost playerHost) {
            return false;
        }

        /**
         * Returning Unit rather than a suspension marker tells the coroutine machinery the call
         * has already finished.
         */
        public static Object fetchRecommend(PlayerHost playerHost, String sourceSiteId, String sourceTitle, Continuation<? super Unit> continuation) {
            return Unit.INSTANCE;
        }

        public static void showRatingDialog(PlayerHost playerHost, Context context, Function1<? super Boolean, Unit> callback) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(callback, "callback");
        }

        public static boolean isGestureEnabled(PlayerHost playerHost) {
            return true;
        }

        public static boolean isFloatEnabled(PlayerHost playerHost) {
            return false;
        }

        /**
         * count receives the caller's viewHeight argument; isGoFeedback is never invoked and the
         * result is always false.
         */
        public static boolean tryOpenFeedback(PlayerHost playerHost, PlayerUIEntity playerVideoInfo, int count, String from, Function1<? super Boolean, Unit> isGoFeedback) {
            Intrinsics.checkNotNullParameter(playerVideoInfo, "playerVideoInfo");
            Intrinsics.checkNotNullParameter(from, "from");
            Intrinsics.checkNotNullParameter(isGoFeedback, "isGoFeedback");
            return false;
        }

        /**
         * context and title are not null-checked here, unlike pageUrl and the callback.
         */
        public static boolean checkNetworkAndShow(PlayerHost playerHost, Context context, String pageUrl, String title, Function0<Unit> negativeClickCallBack) {
            Intrinsics.checkNotNullParameter(pageUrl, "pageUrl");
            Intrinsics.checkNotNullParameter(negativeClickCallBack, "negativeClickCallBack");
            return false;
        }

        public static boolean checkSiteSupport(PlayerHost playerHost, Context context, SiteInfo siteInfo, Function0<Unit> dismissCallBack) {
            Intrinsics.checkNotNullParameter(siteInfo, "siteInfo");
            Intrinsics.checkNotNullParameter(dismissCallBack, "dismissCallBack");
            return false;
        }
    }
}
