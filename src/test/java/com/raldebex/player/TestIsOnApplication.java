package com.raldebex.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import com.raldebex.host.MediaStoreTable;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's application: Robolectric creates it (by its "Test" name) in place of IsOnApplication
 * and runs the app's own start-up in it. A device has a primary external storage volume, mounted,
 * and the system's media store indexing the videos on it; Robolectric leaves both out until a test
 * adds them, and the start-up's storage checks (Environment.isExternalStorageManager) and the
 * library's media store sync need them before onCreate.
 */
public class TestIsOnApplication extends IsOnApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(getSystemService(StorageManager.class)).addStorageVolume(new StorageVolume("emulated;0",
                Environment.getExternalStorageDirectory(), Environment.getExternalStorageDirectory(), "Internal",
                true, false, true, false, false, 0, UserHandle.of(0), null, null, Environment.MEDIA_MOUNTED));
        MediaStoreTable mediaStore = new MediaStoreTable();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        mediaStore.attachInfo(this, info);
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
        super.onCreate();
    }
}
