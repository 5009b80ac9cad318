package com.raldebex.player;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's application: Robolectric creates it (by its "Test" name) in place of IsOnApplication
 * and runs the app's own start-up in it. A device has a primary external storage volume, which
 * Robolectric leaves out until a test adds one; the start-up's storage checks
 * (Environment.isExternalStorageManager) need it before onCreate, mounted as on a phone.
 */
public class TestIsOnApplication extends IsOnApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
