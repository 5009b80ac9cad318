/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: a plain stand-in
 * that lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package y4;

import android.graphics.drawable.Drawable;

/**
 * The unified native ad: a() destroys; b() advertiser, c() body, d() call to
 * action, e() headline, f() icon, h() price, i() star rating, j() store.
 */
public abstract class UnifiedNativeAd {
    public abstract void a();

    public abstract String b();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract Image f();

    public abstract String h();

    public abstract Double i();

    public abstract String j();

    /** An image asset: a() is its drawable. */
    public abstract static class Image {
        public abstract Drawable a();
    }

    /** Hears a loaded native ad. */
    public interface OnUnifiedNativeAdLoadedListener {
        void z(UnifiedNativeAd nativeAd);
    }
}
