/*
 * Supplies the ad load timeout for SpeedUpHelper's lazy adLoadTimeout, read from the
 * speed_control/speed_up config section.
 */
package app.navigation;

import app.config3.ConfigManager;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class AdLoadTimeoutProvider extends Lambda<Long> implements Function0<Long> {
    public static final AdLoadTimeoutProvider INSTANCE = new AdLoadTimeoutProvider();

    public AdLoadTimeoutProvider() {
        super(0);
    }

    @Override
    public final Long invoke() {
        // The config value is in seconds with a default of 10, so the default gives 10 * 1000 =
        // 10000 ms.
        return Long.valueOf(ConfigManager.instance.getSection("speed_control", "speed_up").getLong("ad_load_timeout", 10L) * 1000);
    }
}
