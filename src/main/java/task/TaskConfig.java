/*
 * Supplies a task's Android Context, app key, logger source and boolean switches for cache, proxy,
 * debug, enabled and Wi-Fi-only.
 */
package task;

import android.content.Context;

import app.contract.OptionSource;

public interface TaskConfig {
    Context getContext();

    String getAppKey();

    boolean isCacheEnabled();

    boolean isProxyEnabled();

    boolean isDebug();

    boolean isEnabled();

    boolean isWifiOnly();

    OptionSource getLogger();

}
