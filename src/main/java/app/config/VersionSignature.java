/*
 * Builds a config signature from the app's version name, read once from the package manager when
 * the object is constructed.
 */
package app.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.config3.ConfigSignature;

public final class VersionSignature implements ConfigSignature {
    public final String version;
    public VersionSignature(Context context) {
        // Stays null if the package lookup throws or returns no info.
        String version = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.version = version;
    }

    // The signature changes with the app's version name.
    @Override
    public String getSignature() {
        // With version "2.1" this gives "____signature2.1"; a null version concatenates as "null".
        return "____signature" + this.version;
    }
}
