/*
 * Handles the two buttons of the update prompt for one AppUpdateConfig, tracking each click and,
 * for upgrade, choosing how to send the user to the new version.
 */
package appupdate;

import androidx.fragment.app.FragmentActivity;

import internal.NullChecks;

import app.update.api.UpdateConfig;
import app.update.api.UpdatePrompt;

import updateutil.StoreLauncher;
import updateutil.Tracker;

public final class UpgradeActionHandler implements UpdatePrompt.ClickCallback {
    public final AppUpdater.AppUpdateConfig config;

    /**
     * Tries three routes in order. First comes the in-app update, when it is enabled and
     * startUpdate reports success. Next is the configured store link, when it is non-empty. Last
     * is the store page of the configured package, or of this app when that name is empty. Returns
     * whether the chosen route succeeded.
     */
    @Override
    public boolean onUpgradeClick(FragmentActivity context) {
        NullChecks.checkParameter(context, "context");
        Tracker.INSTANCE.trackClick("upgrade");
        UpdateConfig updateConfig = this.config.getUpdateConfig();
        String url = updateConfig.getGpLink();
        boolean handled;
        if (updateConfig.isEnableInAppUpdate() && AppUpdater.instance.startUpdate(context)) {
            handled = true;
        } else {
            if (url.length() > 0) {
                handled = StoreLauncher.INSTANCE.openUrl(context, url);
            } else {
                StoreLauncher launcher = StoreLauncher.INSTANCE;
                String packageName;
                if (updateConfig.getPackageName().length() > 0) {
                    packageName = updateConfig.getPackageName();
                } else {
                    packageName = context.getPackageName();
                }

                NullChecks.checkExpressionValue(packageName, "if (updateConfig.getPack… else context.packageName");
                handled = launcher.openStore(context, packageName);
            }
        }

        return handled;
    }

    /**
     * Only tracks the click and always returns true.
     */
    @Override
    public boolean onDownloadClick(FragmentActivity context) {
        NullChecks.checkParameter(context, "context");
        Tracker.INSTANCE.trackClick("download");
        return true;
    }

    public UpgradeActionHandler(AppUpdater.AppUpdateConfig config) {
        this.config = config;
    }
}
