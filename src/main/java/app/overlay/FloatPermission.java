/*
 * Checks and requests the permission to draw floating windows, choosing the check by Android
 * version: Settings.canDrawOverlays from API 23, the AppOps service by reflection on API 19 to 22,
 * and granted below that. When the permission is missing, requestPermission or showDialog shows a
 * FloatAuthorizationDialog. openOverlaySettings opens the system page where the user can grant it.
 */
package app.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.raldebex.pl.ui.ui.dialog.FloatAuthorizationDialog;

import app.log.PLog;

import app.decoder.PlayerStateListener;

import app.permission.OverlayPermissionCompat;

import java.lang.reflect.Method;

public class FloatPermission {

    public static boolean permissionFlag = false;

    public static String guideSource = "guide";
    public static String youtubeSource = "youtube";
    public static String youtubeShareSource = "youtube_share";

    /**
     * FloatAuthManager.recheckPermission restarts authorization on activity resume only while this
     * is true and clears it; both dialog paths here reset it to false.
     */
    public static boolean authorizing = false;

    /**
     * Judgement authorization
     */
    public static boolean requestPermission(
            Activity activity,
            PlayerStateListener playerController,
            String source,
            AuthCallback callback) {
        // Already permitted: returns true and shows nothing. Otherwise it shows the dialog when an
        // activity is given and returns false.
        boolean canDrawOverlays = canDrawOverlays(activity);
        if (!canDrawOverlays) {
            authorizing = false;
            if (null == activity) {
                return false;
            }
            FloatAuthorizationDialog dialog = new FloatAuthorizationDialog(activity, playerController, callback, source);
            dialog.show();
        }
        return canDrawOverlays;
    }

    /**
     * @param context Context
     * @return whether the app may draw overlays
     */
    public static boolean canDrawOverlays(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 23) {
            boolean canDrawOverlays = false;
            try {
                canDrawOverlays = Settings.canDrawOverlays(context);
                // A false answer is checked again by calling the same method through reflection;
                // any exception leaves the result false.
                if (!canDrawOverlays) {
                    Class cls = Settings.class;
                    Method method = cls.getDeclaredMethod("canDrawOverlays", Context.class);
                    canDrawOverlays = (Boolean) method.invoke(null, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PLog.verbose("FloatWindowsPermission", "checkFloatPermission:-->" + canDrawOverlays);
            return canDrawOverlays;
        } else if (sdkInt >= 19) {
            // API 19 to 22 have no Settings.canDrawOverlays, so the app op is queried instead.
            return checkOpPermission(context);
        }
        return true;
    }

    /**
     * Calls AppOpsManager.checkOp(op, uid, package) by reflection with the calling uid, which
     * outside an incoming binder call is the app's own uid. A result of 0 (MODE_ALLOWED) means
     * granted; any other mode or any exception gives false.
     */
    public static boolean checkOpPermission(Context context) {
        boolean granted = false;

        try {
            Object appOps = context.getSystemService("appops");
            if (appOps == null) {
                return false;
            }
            Class cls = appOps.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[1] = paramTypes[0] = int.class;
            paramTypes[2] = String.class;
            Method method = cls.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            // 24 is AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            return ((Integer) method.invoke(appOps, Integer.valueOf(24),
                    Integer.valueOf(Binder.getCallingUid()),
                    context.getPackageName())).intValue() == 0 ? true : granted;
        } catch (Exception e) {
            PLog.warn("FloatWindowsPermission", "permissions judge: -->" + e.toString());
            return false;
        }
    }

    public static void logFrom(String from) {
    }

    /**
     * From API 23 this starts the system overlay page for this package with request code 101, so
     * the result comes back to the activity's onActivityResult. On API 19 to 22 it uses
     * OverlayPermissionCompat instead. Failures, such as no activity to handle the intent, are
     * logged, not thrown.
     */
    public static void openOverlaySettings(Activity activity) {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 23) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri
                        .parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 101);
            } else if (sdkInt >= 19) {
                OverlayPermissionCompat.openPermissionSettings(activity);
            }
        } catch (Exception e) {
            PLog.warn("FloatWindowsPermission", e.getMessage());
        }

    }

    public static void setAuthorizing(boolean authorizing1) {
        authorizing = authorizing1;
    }

    public static boolean isAuthorizing() {
        return authorizing;
    }

    public static boolean isPermissionFlagged() {
        return permissionFlag;
    }

    /**
     * Shows the dialog without checking the permission and without a player controller, resetting
     * the authorizing flag as requestPermission does.
     */
    public static void showDialog(Activity activity, String source, AuthCallback callback) {
        authorizing = false;
        FloatAuthorizationDialog dialog = new FloatAuthorizationDialog(activity, null, callback, source);
        dialog.show();
    }

}
