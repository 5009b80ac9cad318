/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package y4;

/** The native ad options; the Builder takes b() AdChoices position, d() media aspect, a() builds. */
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

        public Builder b(int position) {
            adChoicesPosition = position;
            return this;
        }

        public Builder d(int aspectRatio) {
            mediaAspectRatio = aspectRatio;
            return this;
        }

        public NativeAdOptions a() {
            return new NativeAdOptions(adChoicesPosition, mediaAspectRatio);
        }
    }
}
