package media;

import android.content.Context;
import android.content.res.Configuration;

/** The device's current screen orientation. */
public final class DeviceListener {
    private DeviceListener() {
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
