/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package com.google.android.gms.ads;

/** The reward listener under its short name. */
public interface s_2 {
    void a(n5.RewardItem rewardItem);
}
