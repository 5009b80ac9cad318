/*
 * Finds and caches the name of the process this code runs in, then compares it with the package
 * name, which is the name of an app's default process.
 */
package app.audioplayer;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import app.util5.PathUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessNames {
    public static String processName;

    public static String currentProcessName() {
        // The name is cached in the static field; if the /proc read fails it stays null, so the
        // next call tries again.
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                int pid = android.os.Process.myPid();
                BufferedReader cmdlineReader = null;
                try {
                    // Below API 28 there is no Application.getProcessName, so the name is read
                    // from this pid's command-line file.
                    cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                    String cmdline = cmdlineReader.readLine();
                    // String.trim drops every character at or below U+0020, so it also strips
                    // trailing NUL characters from the file's contents.
                    processName = PathUtils.isNullOrEmpty(cmdline) ? cmdline : cmdline.trim();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (cmdlineReader != null) {
                        try {
                            cmdlineReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return processName;
    }

    public static boolean isCurrentProcess(Context context) {
        // An unknown name counts as the current process, so callers then behave as if they were in
        // the main process.
        return currentProcessName() == null || context.getPackageName().equals(currentProcessName());
    }
}
