package device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The uuid this device is known by to other WhisperLink devices: made once and kept in the app's
 * preferences.
 */
public final class DeviceIds {
    private DeviceIds() {
    }

    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("whisperlink_device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
