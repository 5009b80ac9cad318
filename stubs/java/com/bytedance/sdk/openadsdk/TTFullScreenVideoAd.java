/*
 * Stand-in for the Pangle ad SDK, which no registry here serves: a plain stand-in that lets the
 * app's ad code run. No ad is ever served.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {
    void showFullScreenVideoAd(Activity activity);
}
