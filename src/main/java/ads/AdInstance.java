package ads;

import android.content.Context;

import com.raldebex.ad.mediator.publish.NativeAdView;

/** A native ad that binds itself into the app's ad view. */
public interface AdInstance extends AdObject {
    void bindView(Context context, NativeAdView adView);

    void destroy();

    /** The network SDK's own native ad object. */
    default Object getNativeAd() {
        return null;
    }
}
