/*
 * Holds a process-wide flag; isEnabled is true while FloatPermission is authorizing, or after
 * setEnabled(true) has been called.
 */
package app.media.utils;

import app.overlay.FloatPermission;

/**
 * Feature flags（特性功能标记）辅助助手
 */
public class FeatureFlags {

    public static boolean enabled;

    public static void setReserved(boolean enabled) {
    }

    public static boolean isEnabled() {
        return FloatPermission.isAuthorizing() || enabled;
    }

    public static void setEnabled(boolean enabled) {
        FeatureFlags.enabled = enabled;
    }
}
