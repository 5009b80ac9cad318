/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package y4;

/** The native ad options under their short name; the builder a_2 takes b() AdChoices position, d() media aspect, a() builds. */
public final class b {
    public final int adChoicesPosition;
    public final int mediaAspectRatio;

    b(int adChoicesPosition, int mediaAspectRatio) {
        this.adChoicesPosition = adChoicesPosition;
        this.mediaAspectRatio = mediaAspectRatio;
    }

    public static final class a_2 {
        private int adChoicesPosition;
        private int mediaAspectRatio;

        public a_2 b(int position) {
            adChoicesPosition = position;
            return this;
        }

        public a_2 d(int aspectRatio) {
            mediaAspectRatio = aspectRatio;
            return this;
        }

        public b a() {
            return new b(adChoicesPosition, mediaAspectRatio);
        }
    }
}
