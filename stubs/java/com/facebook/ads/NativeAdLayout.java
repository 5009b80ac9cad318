/*
 * Stand-in for Facebook Audience Network, which no registry here serves: a plain stand-in that
 * lets the app's ad code run. No ad is ever served: every load reports "no fill".
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
