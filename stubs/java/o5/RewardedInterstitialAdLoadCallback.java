/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package o5;

import com.google.android.gms.ads.LoadAdError;

/** The rewarded interstitial load callback: a() failed, b() loaded. */
public abstract class RewardedInterstitialAdLoadCallback {
    public void a(LoadAdError error) {
    }

    public void b(RewardedInterstitialAd ad) {
    }
}
