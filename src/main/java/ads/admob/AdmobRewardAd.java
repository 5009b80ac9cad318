/*
 * Holds one loaded AdMob rewarded ad, together with the listener and load parameters it came with,
 * and records whether the user earned the reward. show stores an optional close callback and calls
 * showAd, whose reward listener sets the rewarded flag. The full-screen callbacks attached by
 * AdmobRewardLoadCallback later call reportResult when the ad is dismissed, or
 * dismissWithoutReward when it fails to show. Both go through notifyClosed, which invokes the
 * stored callback and then clears it.
 */
package ads.admob;

import android.app.Activity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import kotlin.Unit;

import java.util.HashMap;
import java.util.UUID;

import kotlin.jvm.functions.Function1;

import loader.AdInfo;
import loader.AdLoadParams;

import ads.LoadedAd;

import app.download.task.Downloader;

import app.util3.MediatorLog;

/**
 * Wraps a loaded AdMob rewarded ad and exposes it as a [LoadedAd].
 */
public final class AdmobRewardAd implements LoadedAd {

    public final RewardedAd rewardAd;
    public final AdLoadParams extras;
    public final Downloader.DownloadListener rewardListener;
    /**
     * A random UUID string made in the constructor, so two wrappers of the same RewardedAd still
     * get different ids.
     */
    public final String uniqueId;

    /**
     * Set to true only by the reward listener in showAd; reportResult reads it when the ad is
     * dismissed, and nothing in the class sets it back to false.
     */
    public boolean rewarded;
    /**
     * Set only by the two-argument show and cleared by notifyClosed; it stays null when
     * show(Activity) is used, and then closing invokes no callback.
     */
    public Function1<? super Boolean, Unit> closeCallback;

    public AdmobRewardAd(RewardedAd rewardAd, Downloader.DownloadListener listener, AdLoadParams extras) {
        this.rewardAd = rewardAd;
        this.rewardListener = listener;
        this.extras = extras;
        String uuid = UUID.randomUUID().toString();
        this.uniqueId = uuid;
    }

    @Override
    public String getPlatform() { return "admob"; }

    @Override
    public String getAdType() { return "reward"; }

    @Override
    public String getAction() { return "";
    }

    @Override
    public String getSdkPackage() { return "com.google.android.gms.ads";
    }

    @Override
    public AdInfo getAdInfo() {
        // Returns null when there are no load params or they hold no map; otherwise it returns a
        // new AdInfo carrying that map.
        AdLoadParams params = extras;
        if (params == null) return null;
        HashMap<String, String> map = params.getParams();
        if (map == null) return null;
        AdInfo info = new AdInfo();
        info.setParams(map);
        return info;
    }

    @Override
    public String getUniqueId() { return uniqueId;
    }

    @Override
    public String getTag() { return "";
    }

    @Override
    public Object getAdObject() { return rewardAd;
    }

    @Override
    public void show(Activity activity, Function1<? super Boolean, Unit> closeCallback) {
        // The callback is stored before the ad is shown, so it is already in place when the
        // dismissal callbacks call notifyClosed.
        this.closeCallback = closeCallback;
        showAd(activity);
    }

    @Override
    public void show(Activity activity) {
        showAd(activity);
    }

    public final void showAd(Activity act) {
        rewardAd.show(act, new OnUserEarnedRewardListener() {
            @Override
            public final void onUserEarnedReward(RewardItem it) {
                MediatorLog.logLong("AdmobRewardAd", "onUserEarnedReward: ");
                // This only records the reward; the outcome is reported later, when the ad is
                // dismissed.
                AdmobRewardAd.this.rewarded = true;
            }
        });
    }

    public final void notifyClosed(boolean rewarded) {
        Function1<? super Boolean, Unit> callback = closeCallback;
        if (callback != null) {
            Unit result = callback.invoke(rewarded);
        }
        // Clearing after the call means a later notifyClosed finds null and skips the callback, so
        // one stored callback runs at most once.
        closeCallback = null;
    }

    /**
     * Reports the reward outcome to the close callback and to the listener once the ad is dismissed.
     */
    public final void reportResult() {
        notifyClosed(rewarded);
        // The listener gets the same rewarded value after the close callback; dismissWithoutReward
        // does not notify the listener at all.
        rewardListener.onStateChanged(this, rewarded);
    }

    /**
     * Fires the close callback without a reward.
     */
    public final void dismissWithoutReward() {
        notifyClosed(false);
    }
}
