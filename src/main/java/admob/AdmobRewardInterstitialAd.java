/*
 * Wraps a loaded AdMob rewarded interstitial as a LoadedAd with a fixed network, format and SDK
 * package, plus a random id per instance. Showing calls the SDK's show with a reward listener that
 * only sets earnedReward. Dismissal and show failure arrive from the content callback attached in
 * AdLoadCallback and call onAdDismissed or onAdFailedToShow. Both of those invoke the stored close
 * callback at most once and then clear it.
 */
package admob;

import android.app.Activity;

import kotlin.Unit;

import java.util.HashMap;
import java.util.UUID;

import kotlin.jvm.functions.Function1;

import loader.AdInfo;
import loader.AdLoadParams;

import kotlin.jvm.internal.Intrinsics;

import ads.LoadedAd;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import app.download.task.Downloader;
import app.util3.MediatorLog;

public final class AdmobRewardInterstitialAd implements LoadedAd {

    /**
     * Set only by show(activity, closeCallback); a dismissal after the one-argument show finds
     * null and skips the callback.
     */
    public Function1<? super Boolean, Unit> closeCallback;
    /**
     * Never reset, so once a reward is earned it stays true for every later dismissal of this
     * instance.
     */
    public boolean earnedReward;
    public final RewardedInterstitialAd rewardedInterstitialAd;

    public final Downloader.DownloadListener listener;
    public final AdLoadParams extras;
    public final String uniqueId;

    public AdmobRewardInterstitialAd(RewardedInterstitialAd rewardedInterstitialAd,
                                     Downloader.DownloadListener listener,final AdLoadParams extras) {
        Intrinsics.checkNotNullParameter(rewardedInterstitialAd, "rewardedInterstitialAd");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.rewardedInterstitialAd = rewardedInterstitialAd;
        this.listener = listener;
        this.extras = extras;
        String  uniqueString = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uniqueString,"UUID.randomUUID().toString()");
        // A fresh random UUID per wrapper, so two wrappers around the same SDK ad still get
        // different ids.
        this.uniqueId = uniqueString;
    }

    @Override
    public AdInfo getAdInfo() {
        // Returns null, not an empty AdInfo, when there are no extras or the extras carry no
        // custom params.
        AdInfo adInfo = null;
        if (extras != null) {
            HashMap<String, String> custom = this.extras.getCustomParams();
            if(custom != null) {
                adInfo = new AdInfo();
                adInfo.setCustomParams(custom);
            }
        }
        return adInfo;
    }

    @Override
    public void show(Activity activity, Function1<? super Boolean, Unit> closeCallback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(closeCallback, "closeCallback");
        this.closeCallback = closeCallback;
        // The callback is stored before showing so it is already in place when a dismissal or
        // failure event arrives.
        loadAd(activity);
    }

    @Override
    public String getFormat() {
        return "reward_interstitial";
    }

    @Override
    public void show(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // This overload leaves any earlier stored close callback untouched.
        loadAd(activity);
    }

    @Override
    public String getNetwork() {
        return "admob";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public String getSdkPackage() {
        return "com.google.android.gms.ads";
    }

    @Override
    public Object getAdObject() {
        return this.rewardedInterstitialAd;
    }

    @Override
    public String getLabel() {
        return "";
    }

    /**
     * Shows the already loaded SDK ad; no loading happens here.
     */
    public final void loadAd(Activity activity) {
        this.rewardedInterstitialAd.show(activity, new com.google.android.gms.ads.OnUserEarnedRewardListener() {
            @Override
            public final void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem it) {
                Intrinsics.checkNotNullParameter(it, "it");
                MediatorLog.logLong("AdmobRewardInterstitial", "onUserEarnedReward: ");
                // Only the flag changes; the reward item's type and amount are ignored.
                earnedReward = true;
            }
        });
    }

    public final void invokeCloseCallback(boolean success) {
        Function1<? super Boolean, Unit> function1 = closeCallback;
        if(function1 != null) {
            function1.invoke(success);
        }
        // Clearing after the call means a second dismissal or failure event cannot invoke the same
        // callback again.
        this.closeCallback = null;
    }

    public final void onAdDismissed() {
        invokeCloseCallback(this.earnedReward);
        // The close callback runs before the listener is told the reward result.
        listener.onStateChanged(this, earnedReward);
    }

    public final void onAdFailedToShow() {
        invokeCloseCallback(false);
    }
}
