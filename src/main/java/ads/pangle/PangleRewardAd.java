/*
 * Wraps one loaded reward video ad from the ad SDK as a LoadedAd, and each instance gets its own
 * random UUID. show stores the caller's close callback and displays the ad. Events from the
 * interaction listener that RewardLoadListener attaches then set rewarded and end in onClosed or
 * onPlayError, which pass the outcome to the callback and clear it. The shared download listener
 * hears about closes through onStateChanged, but play errors reach only the callback.
 */
package ads.pangle;

import android.app.Activity;

import kotlin.Unit;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;
import java.util.UUID;

import kotlin.jvm.functions.Function1;

import loader.AdInfo;
import loader.AdLoadParams;

import kotlin.jvm.internal.Intrinsics;

import ads.LoadedAd;

import app.download.task.Downloader;

public final class PangleRewardAd implements LoadedAd {
    public final Downloader.DownloadListener listener;
    public final TTRewardVideoAd rewardAd;
    public final String uniqueId;
    /**
     * Set by show and cleared after its first invocation, so one show reports at most one outcome
     * to this callback.
     */
    public Function1<? super Boolean, Unit> closeCallback;
    public final AdLoadParams loadParams;
    /**
     * Set only by markRewarded and never reset, so every later close of this instance, including
     * one after showAgain, reports true.
     */
    public boolean rewarded;

    public PangleRewardAd(TTRewardVideoAd rewardAd, Downloader.DownloadListener listener, AdLoadParams loadParams) {
        Intrinsics.checkNotNullParameter(rewardAd, "rewardAd");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.rewardAd = rewardAd;
        this.listener = listener;
        this.loadParams = loadParams;
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "UUID.randomUUID().toString()");
        this.uniqueId = uuid;
    }

    @Override
    public String getProvider() {
        return "pangle";
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getSdkPackage() {
        return "com.bytedance.sdk";
    }

    @Override
    public String getAdType() {
        return "reward";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public AdInfo getExtras() {
        HashMap<String, String> params;
        AdInfo adInfo = null;
        AdLoadParams adLoadParams = this.loadParams;
        // Returns null when there are no load parameters or no param map; otherwise the map is
        // wrapped in a new AdInfo.
        if (adLoadParams != null && (params = adLoadParams.getParams()) != null) {
            AdInfo info = new AdInfo();
            info.setExtras(params);
            adInfo = info;
        }
        return adInfo;
    }

    @Override
    public Object getRawAd() {
        return this.rewardAd;
    }

    @Override
    public void show(Activity activity, Function1<? super Boolean, Unit> closeCallback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(closeCallback, "closeCallback");
        this.closeCallback = closeCallback;
        showAd(activity);
    }

    public final void showAd(Activity activity) {
        this.rewardAd.showRewardVideoAd(activity);
    }

    @Override
    public void showAgain(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The callback is not replaced here; if an earlier close already cleared it, the next
        // close only reaches the listener.
        showAd(activity);
    }

    public final void notifyClosed(boolean granted) {
        Function1<? super Boolean, Unit> callback = this.closeCallback;
        if (callback != null) {
            callback.invoke(Boolean.valueOf(granted));
        }
        this.closeCallback = null;
    }

    public final void onPlayError() {
        notifyClosed(false);
    }

    /**
     * The listener is told before the callback runs, and both get the same rewarded value.
     */
    public final void onClosed() {
        this.listener.onStateChanged(this, this.rewarded);
        notifyClosed(this.rewarded);
    }

    public final void markRewarded() {
        this.rewarded = true;
    }
}
