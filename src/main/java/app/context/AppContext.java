/*
 * Holds one static Context and debug flag, set together by init and read by the getters; they stay
 * null and false until init runs.
 */
package app.context;

import android.content.Context;

public class AppContext {

    public static Context context;
    public static boolean debuggable;

    public static Context getContext() {
        return context;
    }

    public static void init(Context context, boolean debug) {
        AppContext.context = context;
        AppContext.debuggable = debug;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }
}
