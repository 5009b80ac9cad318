package app.util6;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import analytics.ServiceProvider;
import app.log.PLog;
import task.TaskConfig;

/**
 * @task NAME   : getApkPath
 * @task DES    : 获取 APK 路径
 * @task USE    : ApkUtil.getApkPath()
 * @task ARGS   : None
 * @task RETURN : String —— 路径
 */

public class ApkUtil {

    /**
     * Returns "" when the TaskConfig context or its ApplicationInfo is null; otherwise returns
     * whatever sourceDir holds.
     */
    public static String getApkPath() {
        Context context = ServiceProvider.provide(TaskConfig.class).getContext();
        String apkPath = "";

        if (context != null) {
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null) {
                apkPath = info.sourceDir;
            }

            PLog.verbose("ApkUtil", "apkPath = " + apkPath);
        }

        return apkPath;
    }

}
