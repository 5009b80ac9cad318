/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public final int adChoicesPosition;
    public final int mediaAspectRatio;

    NativeAdOptions(int adChoicesPosition, int mediaAspectRatio) {
        this.adChoicesPosition = adChoicesPosition;
        this.mediaAspectRatio = mediaAspectRatio;
    }

    public static final class Builder {
        private int adChoicesPosition;
        private int mediaAspectRatio;

        public Builder setAdChoicesPlacement(int position) {
            adChoicesPosition = position;
            return this;
        }

        public Builder setMediaAspectRatio(int aspectRatio) {
            mediaAspectRatio = aspectRatio;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(adChoicesPosition, mediaAspectRatio);
        }
    }
}
