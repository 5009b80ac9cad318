package ads;

import android.content.Context;
import android.view.View;

import com.raldebex.ad.mediator.publish.NativeAdView;

/** A native ad that binds itself into the app's ad view. */
public interface AdInstance extends AdObject, View.OnAttachStateChangeListener, View.OnClickListener {
    void bindView(Context context, NativeAdView adView);

    void destroy();
}
