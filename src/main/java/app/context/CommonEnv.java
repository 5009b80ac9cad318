package app.context;

import android.content.Context;

/**
 * The application context for code outside the UI; it is the one AppContext holds.
 */
public final class CommonEnv {
    private CommonEnv() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
