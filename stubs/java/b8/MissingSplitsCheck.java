// Stand-in for Play Core's missing-splits check (which no registry serves): create(context).isMissingRequiredSplits()
// tells whether the install lacks the split APKs that the app's manifest marks as required
// (meta-data com.android.vending.splits.required while no split is installed).
package b8;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MissingSplitsCheck {
    private final Context context;

    private MissingSplitsCheck(Context context) {
        this.context = context;
    }

    public static MissingSplitsCheck create(Context context) {
        return new MissingSplitsCheck(context);
    }

    public boolean isMissingRequiredSplits() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            boolean required = info.metaData != null
                    && info.metaData.getBoolean("com.android.vending.splits.required", false);
            return required && (info.splitSourceDirs == null || info.splitSourceDirs.length == 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
