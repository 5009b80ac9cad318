package app.update.api;

import app.update.model.TargetVersion;

/**
 * The update gate as remote config gives it (update/switch and update/config).
 */
public interface UpdateConfig {
    boolean isEnabled();

    TargetVersion getTargetVersion();

    long getVersionCode();

    String getVersionName();

    String getTitle();

    String getDescription();

    String getBannerUrl();

    boolean isForceUpdate();

    boolean isEnableInAppUpdate();

    String getGpLink();

    String getPackageName();
}
