package services;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.context.AppContext;

/**
 * An app is a system app when the package manager says it was installed with the system image.
 */
public class DefaultSystemAppChecker implements SystemAppChecker {
    @Override
    public boolean isSystemApp(String appId) {
        try {
            ApplicationInfo info = AppContext.getContext().getPackageManager().getApplicationInfo(appId, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
