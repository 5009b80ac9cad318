/*
 * Decides whether EAC3 audio may be used: it can be supported by the system player, or enabled by
 * remote config once a waiting period after installation has passed.
 */
package app.ads;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.SharedPrefs;
import app.config3.ConfigManager;
import app.log.PLog;
import app.media5.PlayerFactory;

@StabilityInferred(parameters = 0)
public final class Eac3SupportUtils {

    public static final Eac3SupportUtils instance = new Eac3SupportUtils();

    public final boolean isEac3Ready() {
        boolean hasEac3 = PlayerFactory.isEac3Supported();
        PLog.debug("EAC3SupportUtils", "System hasEac3 = " + hasEac3);
        if (hasEac3) {
            return true;
        }
        ConfigManager configManager = ConfigManager.INSTANCE;
        // Without system support, EAC3 needs the "eac3_config" section to set is_support to true;
        // otherwise the result is false.
        if (configManager.getSection("app_ui", "eac3_config").getBoolean("is_support", false)) {
            double silenceDay = configManager.getSection("app_ui", "eac3_config").getDouble("silence_day", 3.0d);
            double silenceTime = silenceDay * 24;
            long CURRENT_TIME = System.currentTimeMillis();
            long appInstallTime = SharedPrefs.getLong2("app_install_time");
            // Example: the default silence_day of 3 gives 3 × 24 × 60 × 60 × 1000 = 259,200,000
            // ms, so EAC3 is allowed only once more than three days have passed since the stored
            // install time.
            double silenceMillis = silenceTime * 60 * 60 * 1000;
            if (CURRENT_TIME - appInstallTime > silenceMillis) {
                PLog.debug("EAC3SupportUtils", "The Eac3 are ready for use");
                return true;
            }
            PLog.debug("EAC3SupportUtils", "The Eac3 are not ready for use");
        }
        // Also reached after the "not ready" message, so a false result always ends with this log
        // line.
        PLog.debug("EAC3SupportUtils", "The Eac3 remote config break！！！");
        return false;
    }
}
