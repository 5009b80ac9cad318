/*
 * Reports whether runtime permissions are denied for the context given at construction.
 */
package app.ads;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    public final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    public final boolean isPermissionDenied(String permission) {
        // -1 is PackageManager.PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(this.context, permission) == -1;
    }

    /**
     * Stops at the first denied permission; an empty argument list gives false.
     */
    public boolean anyPermissionDenied(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }
}
