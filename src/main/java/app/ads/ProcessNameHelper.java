/*
 * Finds the current process name once and caches it in a static field. isMainProcess compares that
 * name with the application id string. On API 28 and above the name comes from
 * Application.getProcessName. Older versions read /proc/<pid>/cmdline and fall back to the
 * application id when the read fails or is empty.
 */
package app.ads;

import android.app.Application;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import app.util5.PathUtils;

public class ProcessNameHelper {
    /**
     * Read and written without synchronization, so concurrent first calls may each resolve the
     * name; each writes the same result.
     */
    public static String processName;

    public static String getProcessName() {
        String processName2 = resolveProcessName();
        return processName2;
    }

    public static String resolveProcessName() {
        if (processName == null) { //内存中有值则不需要再调用
            if (Build.VERSION.SDK_INT >= 28) { //api >= 28  Application
                processName = Application.getProcessName();
                return processName;
            }
            int pid = Process.myPid();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                // cmdline ends in NUL characters instead of a newline. trim() strips them, because
                // it removes every character at or below U+0020.
                processName = reader.readLine();
                if (!PathUtils.isNullOrEmpty(processName)) {
                    processName = processName.trim();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                // Any read failure or empty result falls back to the application id, so on older
                // APIs the cache is never left null.
                if (PathUtils.isNullOrEmpty(processName)) {
                    processName = "com.raldebex.app";
                }
            }
        }
        return processName;
    }

    public static boolean isMainProcess() {
        String processName2 = resolveProcessName();
        // A null name can only come from the API 28 path, and it counts as the main process.
        if (processName2 == null) {
            return true;
        }
        return "com.raldebex.app".equals(processName2);
    }
}
