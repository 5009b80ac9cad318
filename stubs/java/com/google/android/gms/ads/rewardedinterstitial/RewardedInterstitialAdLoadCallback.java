/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded(RewardedInterstitialAd ad) {
    }
}
