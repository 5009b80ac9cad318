/*
 * Supplies SpeedUpHelper's lazy backPressEnabled flag from the speed_control/speed_dialog_show
 * config section.
 */
package app.navigation;

import app.config3.ConfigManager;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class BackPressEnabledProvider extends Lambda<Boolean> implements Function0<Boolean> {
    public static final BackPressEnabledProvider INSTANCE = new BackPressEnabledProvider();

    public BackPressEnabledProvider() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        // Only the value 1, which is also the default, means enabled; 0 or any other number
        // disables back press.
        return Boolean.valueOf(ConfigManager.instance.getSection("speed_control", "speed_dialog_show").getInt("play_speed_dialog_backpress_status", 1) == 1);
    }
}
