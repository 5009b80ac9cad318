// Stand-in for ByteDance BoostMultiDex (not served by any registry). On Android 5.0 (API 21) and
// later, ART loads every classes*.dex of the APK itself, so there is nothing to install; the app's
// minSdk is 21.
package com.bytedance.boost_multidex;

import android.content.Context;

public final class BoostMultiDex {
    private BoostMultiDex() {
    }

    public static void install(Context context) {
    }
}
