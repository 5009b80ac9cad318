/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package o5;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** The rewarded interstitial ad: a() loads, b() sets the content callback, c() shows. */
public abstract class RewardedInterstitialAd {
    /** No ad is served: the callback hears "no fill" on the main thread. */
    public static void a(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(LoadAdError.noFill()));
    }

    public abstract void b(FullScreenContentCallback callback);

    public abstract void c(Activity activity, OnUserEarnedRewardListener listener);
}
