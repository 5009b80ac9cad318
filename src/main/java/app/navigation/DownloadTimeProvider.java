/*
 * Supplies SpeedUpHelper's lazy downloadSpeedUpTime from the speed_control/speed_up config
 * section.
 */
package app.navigation;

import app.config3.ConfigManager;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class DownloadTimeProvider extends Lambda<Long> implements Function0<Long> {
    public static final DownloadTimeProvider INSTANCE = new DownloadTimeProvider();

    public DownloadTimeProvider() {
        super(0);
    }

    @Override
    public final Long invoke() {
        // The int is widened to long before multiplying, so seconds become milliseconds without
        // int overflow; the default 60 gives 60000.
        return Long.valueOf(((long) ConfigManager.instance.getSection("speed_control", "speed_up").getInt("download_speed_up_time", 60)) * 1000);
    }
}
