package app.util2;

import android.content.Context;

import app.ads.IdUtil;

/** Whether this device can take an update of the app: the Play Store app is installed. */
public final class UpdateEnvironment {
    private UpdateEnvironment() {
    }

    public static boolean isSupported(Context context) {
        return IdUtil.isInstalled(context, "com.android.vending");
    }
}
