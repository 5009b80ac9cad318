/*
 * Stand-in for the Pangle ad SDK, which no registry here serves: a plain stand-in that lets the
 * app's ad code run. No ad is ever served: every load reports "no fill".
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final AdManager MANAGER = new AdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static AdManager getAdManager() {
        return MANAGER;
    }

    public static final class AdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }
}
