/*
 * Stand-in for Facebook Audience Network, which no registry here serves: a plain stand-in that
 * lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }
}
