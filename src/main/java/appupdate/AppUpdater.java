/*
 * Decides whether the installed app is older than a configured version and, if so, shows an update
 * prompt whose buttons go to UpgradeActionHandler. One static AppUpdateConfig holds the prompt and
 * the update settings. Defaults are installed when the class loads, and createBuilder, build and
 * apply can replace them. showUpdateDialogIfNeeded asks needsUpdate first, then fills an
 * UpdateInfo from the same settings and shows the prompt.
 */
package appupdate;

import android.app.Activity;
import android.content.Context;

import app.update.UpdateConfigProvider;
import app.update.UpdateDialogLauncher;

import app.ads.IdUtil;
import app.util2.UpdateEnvironment;

import com.raldebex.up.BaseUpdater;

import kotlin.jvm.internal.DefaultConstructorMarker;
import internal.NullChecks;

import app.update.api.UpdateConfig;
import app.update.api.UpdatePrompt;

import app.update.model.UpdateInfo;
import app.update.model.TargetVersion;

import updateutil.Tracker;

public final class AppUpdater extends BaseUpdater {
    /**
     * Every static method reads this through a null guard; only setConfig assigns it.
     */
    public static AppUpdateConfig config;
    public static final AppUpdater instance = new AppUpdater();

    static {
        // Must run after instance is created, since apply calls instance.setConfig.
        AppUpdater.AppUpdateConfig.Builder builder = createBuilder();
        builder.build().apply();
    }

    /**
     * Returns true exactly when needsUpdate said yes. The show is tracked before the prompt opens,
     * and the prompt gets a snapshot of the settings as they are at this call.
     */
    public static final boolean showUpdateDialogIfNeeded(Activity activity) {
        NullChecks.checkParameter(activity, "activity");
        boolean shown = false;
        if (needsUpdate(activity)) {
            shown = true;
            AppUpdater.AppUpdateConfig current = config;
            if (current == null) {
                NullChecks.throwUninitializedProperty("config");
            }

            UpdateConfig cfg = current.getUpdateConfig();
            UpdateInfo dialogInfo = new UpdateInfo(cfg.getVersionName(), cfg.getVersionCode(), cfg.getTitle(), cfg.getDescription(), cfg.isForceUpdate(), cfg.getBannerUrl());
            Tracker.INSTANCE.trackShow("update_dialog");
            current = config;
            if (current == null) {
                NullChecks.throwUninitializedProperty("config");
            }

            current.getDialog().show(activity, dialogInfo);
        }

        return shown;
    }

    /**
     * True only when the environment is supported, the settings are enabled, the target-version
     * filter accepts the installed code and that code is below the configured one. Example:
     * installed 41, configured 42 and the filter accepts 41, so true; installed 42 gives false.
     */
    public static final boolean needsUpdate(Context context) {
        NullChecks.checkParameter(context, "context");
        AppUpdater.AppUpdateConfig current = config;
        if (current == null) {
            NullChecks.throwUninitializedProperty("config");
        }

        UpdateConfig cfg = current.getUpdateConfig();

        current = config;
        if (current == null) {
            NullChecks.throwUninitializedProperty("config");
        }

        current.isForceUpdate();
        if (!UpdateEnvironment.isSupported(context)) {
            return false;
        } else {
            if (cfg.isEnabled()) {
                TargetVersion filter = cfg.getTargetVersion();

                long versionCode = IdUtil.getVersionCode(context);
                if (filter.accept(versionCode) && versionCode < cfg.getVersionCode()) {
                    return true;
                }
            }

            // Reached whenever no prompt is due, even with the settings disabled. The in-app check
            // gets NoOpBooleanAction as its callback, which drops its boolean, so this method
            // still returns false.
            if (cfg.isEnableInAppUpdate()) {
                instance.checkForUpdate(NoOpBooleanAction.INSTANCE);
            }

            return false;
        }
    }

    public static final AppUpdateConfig.Builder createBuilder() {
        return new AppUpdateConfig.Builder();
    }

    /**
     * Each call registers a new UpgradeActionHandler on this config's prompt, so clicks always act
     * on the config stored here.
     */
    public final void setConfig(AppUpdateConfig config) {
        AppUpdater.config = config;
        config.getDialog().setClickCallback(new UpgradeActionHandler(config));
    }

    /**
     * The prompt and the settings start null, and their getters guard against reading them before
     * they are set.
     */
    public static final class AppUpdateConfig {
        public UpdatePrompt dialog;
        public UpdateConfig updateConfig;
        public boolean forceUpdate;

        public AppUpdateConfig() {
        }

        public AppUpdateConfig(DefaultConstructorMarker marker) {
            this();
        }

        public final void apply() {
            AppUpdater.instance.setConfig(this);
        }

        public final UpdatePrompt getDialog() {
            UpdatePrompt current = dialog;
            if (current == null) {
                NullChecks.throwUninitializedProperty("dialog");
            }

            return current;
        }

        public final UpdateConfig getUpdateConfig() {
            UpdateConfig current = updateConfig;
            if (current == null) {
                NullChecks.throwUninitializedProperty("updateConfig");
            }

            return current;
        }

        public final boolean isForceUpdate() {
            return forceUpdate;
        }

        public final void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public final void setDialog(UpdatePrompt dialog) {
            NullChecks.checkParameter(dialog, "<set-?>");
            this.dialog = dialog;
        }

        public final void setUpdateConfig(UpdateConfig updateConfig) {
            NullChecks.checkParameter(updateConfig, "<set-?>");
            this.updateConfig = updateConfig;
        }

        public static final class Builder {
            public UpdatePrompt dialog;
            public UpdateConfig updateConfig;
            public boolean forceUpdate;

            /**
             * Substitutes UpdateDialogLauncher for a null prompt and UpdateConfigProvider for null
             * settings, so a built config always has both.
             */
            public final AppUpdater.AppUpdateConfig build() {
                AppUpdater.AppUpdateConfig cfg = new AppUpdater.AppUpdateConfig(null);
                UpdatePrompt currentDialog = dialog;
                cfg.setDialog(currentDialog == null ? new UpdateDialogLauncher() : currentDialog);
                UpdateConfig currentConfig = updateConfig;
                cfg.setUpdateConfig(currentConfig == null ? new UpdateConfigProvider() : currentConfig);
                cfg.setForceUpdate(forceUpdate);
                return cfg;
            }
        }
    }
}
