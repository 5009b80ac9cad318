/*
 * Keeps a feedback log's path and URL in a shared-preferences file named sp_custom_feedback, held
 * in one static field. initPrefs must run first: until it sets prefs, both getters return null and
 * setLogInfo writes nothing. Both values are written together in setLogInfo and read back
 * separately by key.
 */
package app.feedback;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import prefs.PrefsFactory;

public final class FeedbackPrefs {

    public static final FeedbackPrefs INSTANCE = new FeedbackPrefs();

    public static SharedPreferences prefs;

    /**
     * Replaces the stored preferences on every call, so later reads and writes go to whatever file
     * the factory returned last.
     */
    public static SharedPreferences initPrefs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        prefs = PrefsFactory.getSharedPreferences(context, "sp_custom_feedback");
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        // Reached only when the factory returned null; throwNpe throws a NullPointerException, so
        // the return below never runs.
        Intrinsics.throwNpe();
        return null;
    }

    public static String getLogPath() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.getString("log_path", null);
        }
        return null;
    }

    public static String getLogUrl() {
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.getString("log_url", null);
        }
        return null;
    }

    /**
     * Both keys go through one editor and apply(), which commits them together in memory and
     * writes to disk asynchronously.
     */
    public static void setLogInfo(String path, String url) {
        SharedPreferences preferences = prefs;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                SharedPreferences.Editor putLogUrl = editor.putString("log_path", path);
                if (putLogUrl != null) {
                    putLogUrl = putLogUrl.putString("log_url", url);
                    if (putLogUrl != null) {
                        putLogUrl.apply();
                    }
                }
            }
        }
    }

}
