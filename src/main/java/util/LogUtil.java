package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.stats.StatisticsManager;

/**
 * Logging and the one worker thread of the statistics: logs are buffered, stored and sent in
 * order on it.
 */
public final class LogUtil {
    private static final String TAG = "Statistics";
    private static volatile Handler statHandler;

    private LogUtil() {
    }

    private static Handler handler() {
        if (statHandler == null) {
            synchronized (LogUtil.class) {
                if (statHandler == null) {
                    HandlerThread thread = new HandlerThread("statistics");
                    thread.start();
                    statHandler = new Handler(thread.getLooper());
                }
            }
        }
        return statHandler;
    }

    public static void runAsync(Runnable task) {
        handler().post(task);
    }

    public static void runOnStatThread(Runnable task) {
        if (handler().getLooper().isCurrentThread()) {
            task.run();
        } else {
            handler().post(task);
        }
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        handler().removeCallbacks(task);
    }

    private static boolean debugEnabled() {
        return StatisticsManager.isInitialized() && StatisticsManager.getConfig().isDebug();
    }

    public static void debug(String msg) {
        logDebug(msg);
    }

    public static void logDebug(String msg) {
        if (debugEnabled()) {
            Log.d(TAG, msg);
        }
    }

    public static void logVerbose(String msg) {
        if (debugEnabled()) {
            Log.v(TAG, msg);
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static String getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? String.valueOf(info.versionCode) : "";
    }
}
