/*
 * Runs the paid speed-up flow: a choice between coins and a rewarded ad, the ad itself with
 * optional retry dialogs, and a SpeedUpResult handed to a caller-supplied close callback. The
 * small Lambda classes in this package carry the context, deeplink and close callback from one
 * dialog to the next. Control therefore moves from dialog to callback to dialog instead of
 * returning to the caller. Config values for the ad timeout, speed-up time and back press are
 * computed on first use and then kept. Analytics events go through DeeplinkKt.trackSpeedUpEvent
 * whenever a deeplink is present.
 */
package app.navigation;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.content.ContextCompat;

import adplayer.AdManager;

import app.util2.DensityUtils;
import app.download2.DeeplinkBean;
import app.download2.DeeplinkKt;
import app.download5.DownloadManager;
import app.download5.DownloadUrl;
import app.log.PLog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.player.ui.dialog.CoinCostDialog;
import com.raldebex.player.ui.dialog.DownloadSpeedUpDialog;
import com.raldebex.player.ui.dialog.LoadingAdDialog;
import com.raldebex.player.ui.dialog.SpeedAgainDialog;
import com.raldebex.player.ui.dialog.SpeedCoinFailDialog;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ads.LoadedAd;

import skin2.SkinManager;

/**
 * 加速
 */
@StabilityInferred(parameters = 0)
public final class SpeedUpHelper {

    /**
     * Each delegate computes its config value on first access and keeps it, so later config
     * changes are not seen by this process.
     */
    public static final Lazy adLoadTimeout$delegate;
    public static final Lazy backPressEnabled$delegate;
    public static final Lazy downloadSpeedUpTime$delegate;
    public static final SpeedUpHelper INSTANCE = new SpeedUpHelper();

    static {
        adLoadTimeout$delegate = LazyKt.lazy(AdLoadTimeoutProvider.INSTANCE);
        backPressEnabled$delegate = LazyKt.lazy(BackPressEnabledProvider.INSTANCE);
        downloadSpeedUpTime$delegate = LazyKt.lazy(DownloadTimeProvider.INSTANCE);
    }

    public final boolean isBackPressEnabled() {
        return ((Boolean) backPressEnabled$delegate.getValue()).booleanValue();
    }

    /**
     * Milliseconds, 10000 by default; passed to LoadingAdDialog.loadAd as its limit.
     */
    public final long getAdLoadTimeout() {
        return ((Number) adLoadTimeout$delegate.getValue()).longValue();
    }

    /**
     * Milliseconds handed to DownloadManager.speedUpTask, 60000 by default.
     */
    public final long getDownloadSpeedUpTime() {
        return ((Number) downloadSpeedUpTime$delegate.getValue()).longValue();
    }

    /**
     * Looks up an already loaded rewarded ad without waiting: first under the deeplink's reward
     * placement, then, for cacheType play only, under play_speed_up_reward_int. Null tells
     * speedUpWithAd to load an ad through LoadingAdDialog.
     */
    public final LoadedAd loadReward(DeeplinkBean deeplinkBean) {
        String rewardPlacementId;
        String placementId;
        LoadedAd loadedAd = null;
        if (deeplinkBean != null && (rewardPlacementId = DeeplinkKt.getRewardPlacementId(deeplinkBean)) != null) {
            loadedAd = AdManager.INSTANCE.getRewardAd(rewardPlacementId);
        }
        // A null deeplink gives a null cache type, which fails the play check before
        // getPlacementId is called on it.
        if (loadedAd == null && Intrinsics.areEqual(deeplinkBean == null ? null : deeplinkBean.getCacheType(), "play") && (placementId = deeplinkBean.getPlacementId("play_speed_up_reward_int")) != null) {
            loadedAd = AdManager.INSTANCE.getRewardAd(placementId);
        }
        return loadedAd;
    }

    /**
     * Asks AdManager to load rewarded ads for both speed-up placements, with the deeplink's
     * request params and no callback. It does nothing without a deeplink and skips any placement
     * id that is null.
     */
    public static void reportReward(DeeplinkBean deeplinkBean) {
        if (deeplinkBean == null) {
            return;
        }
        String rewardIntPlacementId = deeplinkBean.getPlacementId("play_speed_up_reward_int");
        if (rewardIntPlacementId != null) {
            AdManager.INSTANCE.loadReward(rewardIntPlacementId, deeplinkBean.getRequestParams(), null);
        }
        String rewardPlacementId = deeplinkBean.getPlacementId("play_speed_up_reward");
        if (rewardPlacementId != null) {
            AdManager.INSTANCE.loadReward(rewardPlacementId, deeplinkBean.getRequestParams(), null);
        }
    }

    /**
     * Kotlin default-argument bridge: bit 4 of mask forces retryOnLoadError to true and bit 8
     * forces allowCloseRetry to true. Callers here pass 12, so both become true whatever booleans
     * they pass.
     */
    public static void speedUpWithAd$default(SpeedUpHelper speedUpHelper, Context context, DeeplinkBean deeplinkBean, boolean retryOnLoadError, boolean allowCloseRetry, Function1 close, int mask, Object marker) {
        if ((mask & 4) != 0) {
            retryOnLoadError = true;
        }
        if ((mask & 8) != 0) {
            allowCloseRetry = true;
        }
        speedUpHelper.speedUpWithAd(context, deeplinkBean, retryOnLoadError, allowCloseRetry, close);
    }

    public static void speedUpWithAd(Context context, DeeplinkBean deeplinkBean, Function1<? super SpeedUpResult, Unit> close) {
        speedUpWithAd(context, deeplinkBean, true, true, close);
    }

    /**
     * Shows a ready rewarded ad at once, or else a LoadingAdDialog that loads one within
     * getAdLoadTimeout. Either way, LoadAdCallback receives the Boolean outcome and converts it
     * into a result for close.
     */
    public static void speedUpWithAd(Context context, DeeplinkBean deeplinkBean, boolean retryOnLoadError, boolean allowCloseRetry, Function1<? super SpeedUpResult, Unit> close) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(close, "close");
        // Note the argument order: LoadAdCallback takes allowCloseRetry before context and stores
        // retryOnLoadError in its $showLoading field.
        LoadAdCallback loadAdCallback = new LoadAdCallback(close, allowCloseRetry, context, deeplinkBean, retryOnLoadError);
        LoadedAd loadReward = INSTANCE.loadReward(deeplinkBean);
        if (loadReward != null) {
            AdManager.INSTANCE.showLoadedReward(loadReward, loadAdCallback);
        }
        // Only one branch runs: the dialog is used only when no ad was cached, and a load failure
        // there goes to LoadErrorAction instead of LoadAdCallback.
        if (loadReward == null) {
            new LoadingAdDialog(context).onContinue(loadAdCallback).onLoadError(new LoadErrorAction(retryOnLoadError, INSTANCE, context, deeplinkBean, close, allowCloseRetry)).loadAd(deeplinkBean, INSTANCE.getAdLoadTimeout());
        }
    }

    /**
     * Default-argument bridge: bit 1 clears downloadUrl and bit 2 clears taskKey; mask 1, as used
     * by DownloadResultCallback, keeps taskKey.
     */
    public static void saveSpeedUpTask$default(SpeedUpHelper speedUpHelper, DownloadUrl downloadUrl, String taskKey, int mask, Object marker) {
        if ((mask & 1) != 0) {
            downloadUrl = null;
        }
        if ((mask & 2) != 0) {
            taskKey = null;
        }
        speedUpHelper.saveSpeedUpTask(downloadUrl, taskKey);
    }

    /**
     * taskKey wins when given and is used directly as the local file path. Otherwise the path
     * comes from DownloadManager for downloadUrl, and with neither nothing happens.
     */
    public final void saveSpeedUpTask(DownloadUrl downloadUrl, String taskKey) {
        String localFilePath = taskKey;
        if (localFilePath == null) {
            localFilePath = downloadUrl == null ? null : DownloadManager.instance.getLocalFilePath(downloadUrl);
        }
        if (localFilePath != null) {
            DownloadManager.instance.speedUpTask(localFilePath, INSTANCE.getDownloadSpeedUpTime());
        }
    }

    public static void showToast(Context context, @StringRes int textRes) {
        showToast(context, textRes, -1);
    }

    /**
     * Builds a custom toast: an optional icon and the text in one horizontal row on a background
     * matched to the skin, shown long below the screen centre.
     */
    public static void showToast(Context context, @StringRes int textRes, @DrawableRes int iconRes) {
        Intrinsics.checkNotNullParameter(context, "context");
        Toast toast = new Toast(context);
        LinearLayout linearLayout = new LinearLayout(context);
        // -2 is WRAP_CONTENT for both sides; orientation 0 is horizontal, and gravity 80 places
        // the icon and text at the bottom of the row.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        linearLayout.setOrientation(0);
        linearLayout.setGravity(80);
        int horizontalPadding = (int) context.getResources().getDimension(R.dimen.qb_px_16);
        int verticalPadding = (int) context.getResources().getDimension(R.dimen.qb_px_17);
        linearLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        int textColor = R.color.white;
        // In dark mode the toast uses the light background with black text; otherwise it uses the
        // dark background with the default white text.
        if (SkinManager.Companion.isDarkMode()) {
            textColor = R.color.black;
            linearLayout.setBackgroundResource(R.drawable.bg_speed_toast_light);
        } else {
            linearLayout.setBackgroundResource(R.drawable.bg_speed_toas_darkt);
        }
        // -1 means no icon
        if (iconRes != -1) {
            int iconSize = (int) context.getResources().getDimension(R.dimen.qb_px_20);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(iconRes);
            Unit unit = Unit.INSTANCE;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            layoutParams.setMarginEnd(DensityUtils.dpToPx(6));
            linearLayout.addView(imageView, layoutParams);
        }
        TextView textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, textColor));
        textView.setText(textRes);
        // Unit 2 is scaled pixels, so the 14 sp text follows the user's font scale.
        textView.setTextSize(2, 14.0f);
        Unit unit = Unit.INSTANCE;
        linearLayout.addView(textView);
        toast.setView(linearLayout);
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Gravity 17 centres the toast and the y offset moves it down. On a 2000 px tall portrait
        // screen the offset is 500 px; in landscape (orientation 2) with a 1080 px height it is
        // 135 px.
        toast.setGravity(17, 0, (context.getResources().getConfiguration().orientation == 2 ? Integer.valueOf(screenHeight / 8) : Integer.valueOf(screenHeight / 4)).intValue());
        // Duration 1 is Toast.LENGTH_LONG.
        toast.setDuration(1);
        toast.show();
    }

    /**
     * Bit 4 of mask replaces iconRes with -1, meaning no icon.
     */
    public static void showToast$default(SpeedUpHelper speedUpHelper, Context context, int textRes, int iconRes, int mask, Object marker) {
        if ((mask & 4) != 0) {
            iconRes = -1;
        }
        speedUpHelper.showToast(context, textRes, iconRes);
    }

    /**
     * Logs an impression and shows SpeedCoinFailDialog. Closing it ends with coin_not_enough,
     * while its speed-up button starts the rewarded-ad flow with both retries enabled.
     */
    public final void showCoinNotEnoughDialog(Context context, DeeplinkBean deeplinkBean, Function1<? super SpeedUpResult, Unit> close) {
        if (deeplinkBean != null) {
            DeeplinkKt.trackSpeedUpEvent$default(deeplinkBean, "imp", "coins_notenough_dialog", null, 4, null);
        }
        new SpeedCoinFailDialog(context).setOnClose(new CloseNotEnoughAction(deeplinkBean, close)).setOnSpeedUp(new AdSpeedUpFromCoinAction(deeplinkBean, context, close)).show();
    }

    public final void showAdRetryDialog(Context context, DeeplinkBean deeplinkBean, String retryType, Function1<? super Boolean, Unit> callback) {
        // Any retryType other than load_error, such as close_ad from LoadAdCallback, is treated as
        // the continue-watching reminder.
        final boolean isLoadError = Intrinsics.areEqual(retryType, "load_error");
        String dialogName = isLoadError ? "ad_loadfail_dialog" : "ad_continue_remind_dialog";
        String buttonName = isLoadError ? "retry_button" : "continue_button";
        if (deeplinkBean != null) {
            DeeplinkKt.trackSpeedUpEvent$default(deeplinkBean, "imp", dialogName, null, 4, null);
        }
        // The same callback gets false from the close button and true from the retry button, each
        // after a click event under dialogName.
        new SpeedAgainDialog(context).setRetryType(retryType, deeplinkBean == null ? null : deeplinkBean.getCacheType()).setOnClose(new AgainCloseAction(deeplinkBean, dialogName, callback)).showWithRetryAction(new AgainRetryAction(deeplinkBean, dialogName, buttonName, callback));
    }

    /**
     * Offers coins or an ad for the speed-up. The coin button goes through CoinCostDialog and the
     * ad button through speedUpWithAd, both ending in close, while the close button only logs and
     * sends no result.
     */
    public final void showDownloadSpeedUpDialog(Context context, DeeplinkBean deeplinkBean, Function1<? super SpeedUpResult, Unit> close) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(close, "close");
        if (deeplinkBean != null) {
            DeeplinkKt.trackSpeedUpEvent$default(deeplinkBean, "imp", "download_speed_up_dialog", null, 4, null);
        }
        // A null deeplink leaves the coin amount null.
        new DownloadSpeedUpDialog(context).setCostCoins(deeplinkBean == null ? null : DeeplinkKt.getSpeedUpCoins(deeplinkBean)).onCostCoins(new CoinSpeedUpAction(deeplinkBean, context, close)).onWatchAd(new DialogAdSpeedUpAction(deeplinkBean, context, close)).onClose(new DownloadCloseAction(deeplinkBean)).show();
    }

    /**
     * CoinCostDialog reports a Boolean to CoinCostCallback: true ends with coin_speed, and false
     * opens the not-enough-coins dialog.
     */
    public static void showCoinCostDialog(Context context, DeeplinkBean deeplinkBean, Function1<? super SpeedUpResult, Unit> close) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(close, "close");
        new CoinCostDialog(context).costCoinsToSpeedUp(deeplinkBean, new CoinCostCallback(close, context, deeplinkBean));
    }

    /**
     * True only when the configured back press status is not 1.
     */
    public static boolean isBackPressDisabled() {
        return !INSTANCE.isBackPressEnabled();
    }

    /**
     * Speeds up one download task. It logs the button click with taskKey as the value, then
     * follows the configured style; DownloadResultCallback applies or rejects the speed-up once a
     * result arrives.
     */
    public final void downloadSpeedUp(Context context, DeeplinkBean deeplinkBean, String taskKey) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        String downloadStyle = DeeplinkKt.getDownloadStyle();
        PLog.debug("SpeedUpHelper", Intrinsics.stringPlus("downloadSpeedUp -> style:", downloadStyle));
        if (deeplinkBean != null) {
            DeeplinkKt.trackSpeedUpEvent(deeplinkBean, "click", "download_speed_up_button", taskKey);
        }
        DownloadResultCallback downloadResultCallback = new DownloadResultCallback(taskKey, context, deeplinkBean);
        // Only the exact style show_speed_up_dialog offers the coin or ad choice. Any other value,
        // including null, goes straight to the rewarded ad with both retries enabled by mask 12.
        if (Intrinsics.areEqual(downloadStyle, "show_speed_up_dialog")) {
            showDownloadSpeedUpDialog(context, deeplinkBean, downloadResultCallback);
        } else {
            speedUpWithAd$default(this, context, deeplinkBean, false, false, downloadResultCallback, 12, null);
        }
    }

    /**
     * Outcome passed to each close callback: a success flag plus a short reason code. The callers
     * here use ad_speed or coin_speed for success and ad_incomplete, ad_fail or coin_not_enough
     * for failure.
     */
    @StabilityInferred(parameters = 0)
    public static final class SpeedUpResult {
        public final boolean success;

        public final String message;

        public static final class Marker {
            public Marker() {
            }

            public Marker(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        static {
            new Marker(null);
        }

        public SpeedUpResult(boolean success, String message) {
            Intrinsics.checkNotNullParameter(message, "message");
            this.success = success;
            this.message = message;
        }

        public final boolean getSuccess() {
            return this.success;
        }

        /**
         * Logs speedup_suc or speedup_fail under buttonName, with the message as the value;
         * nothing is logged without a deeplink.
         */
        public final void reportResult(DeeplinkBean deeplinkBean, String buttonName) {
            String eventValue;
            String action;
            if (this.success) {
                if (deeplinkBean == null) {
                    return;
                }
                eventValue = this.message;
                action = "speedup_suc";
            } else if (deeplinkBean == null) {
                return;
            } else {
                eventValue = this.message;
                action = "speedup_fail";
            }
            DeeplinkKt.trackSpeedUpEvent(deeplinkBean, action, buttonName, eventValue);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SpeedUpResult)) {
                return false;
            }
            SpeedUpResult speedUpResult = (SpeedUpResult) obj;
            return this.success == speedUpResult.success && Intrinsics.areEqual(this.message, speedUpResult.message);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: success counts as 1 or 0, multiplied by 31, plus the message
            // hash, so (false, "ad_fail") hashes to "ad_fail".hashCode().
            boolean success = this.success;
            int successHash = 1;
            if (!success) {
                successHash = 0;
            }
            return (successHash * 31) + this.message.hashCode();
        }

        @Override
        public String toString() {
            return "SpeedUpResult(success=" + this.success + ", message=" + this.message + ')';
        }
    }
}
