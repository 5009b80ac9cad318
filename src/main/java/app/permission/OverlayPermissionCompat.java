package app.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Before API 23 there is no overlay-permission screen: the app's details screen in Settings is
 * where the user allows drawing over other apps.
 */
public final class OverlayPermissionCompat {
    private OverlayPermissionCompat() {
    }

    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 101);
    }
}
