package app.context;

import android.content.Context;

/**
 * The application context that AppContext holds, for the activation module.
 */
public final class AppContextHolder {
    private AppContextHolder() {
    }

    public static Context get() {
        return AppContext.getContext();
    }
}
