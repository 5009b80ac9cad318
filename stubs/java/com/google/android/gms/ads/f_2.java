/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package com.google.android.gms.ads;

/** The SDK's ad request under its short name; its builder is a_2 and d() builds. */
public class f_2 extends AdRequest {
    public static class a_2 {
        public f_2 d() {
            return new f_2();
        }
    }
}
