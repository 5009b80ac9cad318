/*
 * Keeps a Context and tells whether a split name marks a configuration split.
 */
package splitinstall;

import android.content.Context;

import logging.Logger;

public final class SplitInstallInfoProvider {
    public final Context context;

    // A logger is constructed here but not retained.
    static {
        new Logger("SplitInstallInfoProvider");
    }

    /**
     * The name argument is accepted but not stored.
     */
    public SplitInstallInfoProvider(Context context, String name) {
        this.context = context;
    }

    public static boolean isConfigName(String name) {
        return name.startsWith("config.");
    }

    /**
     * True for names like "config.en" or "base.config.xxhdpi"; "base" gives false.
     */
    public static boolean isConfigRelated(String name) {
        return isConfigName(name) || name.contains(".config.");
    }
}
