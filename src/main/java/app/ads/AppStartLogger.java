/*
 * Logs how long app start takes, measured from the application's start time and from the previous
 * mark. It also uploads zipped logs when the start was slow. The static fields hold all shared
 * state: each logTimeMark call moves lastMarkTime forward. Call setLogEnabled(true) only once
 * startup marking is done, because it stops further marks and then judges the start by the last
 * recorded mark.
 */
package app.ads;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.player.IsOnApplication;

import app.config3.ConfigManager;
import app.log.PLog;
import app.media.sync.FileLogTask;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class AppStartLogger {
    /**
     * Despite its name, true means marking has finished: logTimeMark becomes a no-op and
     * setLogEnabled has already done its slow-start check.
     */
    public static boolean logEnabled;
    public static final AppStartLogger instance = new AppStartLogger();

    public static String openSource = "";
    /**
     * Seeded at class load so that the first mark's interval is measured from when this class was
     * first touched.
     */
    public static long lastMarkTime = System.currentTimeMillis();

    public static final void logTimeMark(String description) {
        Intrinsics.checkNotNullParameter(description, "description");
        // 开关打开后不再记录时间点
        if (logEnabled)
            return;

        long currentTime = System.currentTimeMillis();
        // cost1 is the total time since app start and cost2 is the time since the previous mark,
        // both in milliseconds.
        long cost1 = currentTime - IsOnApplication.Companion.getStartTime();
        long cost2 = currentTime - lastMarkTime;
        lastMarkTime = currentTime;
        PLog.debug("AdvApplication", description + " app startTime = " + cost1 + "  lastMarkTime = " + cost2 + " openSource = " + openSource);
    }

    public final boolean getLogEnabled() {
        return logEnabled;
    }

    public final void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        if (enabled) {
            ConfigManager configManager = ConfigManager.INSTANCE;
            // The whole slow-start check is gated by the remote "open_app_log" section; with
            // is_upload absent or false, enabling only stops marking.
            if (configManager.getSection("app_ui", "open_app_log").getBoolean("is_upload", false)) {
                long limitTime = configManager.getSection("app_ui", "open_app_log").getLong("limit_time", 10000L);
                long time = lastMarkTime;
                long time2 = IsOnApplication.Companion.getStartTime();
                PLog.verbose("LogTimerUtils", "lastTime - QuantumApplication.startTime = " + (time - time2) + "  limitTime = " + limitTime);
                long txAdSwitchTime = lastMarkTime;
                // Example: with the default limit_time of 10000 ms, a last mark 12000 ms after app
                // start triggers a log upload tagged "app_opens_slowly", while one at 8000 ms does
                // not.
                if (txAdSwitchTime - IsOnApplication.Companion.getStartTime() > limitTime) {
                    PLog.verbose("LogTimerUtils", "uploadLog");
                    FileLogTask.LogCompanion.zipLogsDefault(FileLogTask.logCompanion, "app_opens_slowly", null, false, 6, null);
                }
            }
        }
    }

    public final void setOpenSource(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        openSource = str;
    }
}
