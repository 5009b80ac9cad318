/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The SDK's "no fill" error code. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill.");
    }
}
