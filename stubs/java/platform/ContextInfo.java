// Stand-in for the Firebase Analytics SDK's helper that describes the calling app for the
// measurement module (not served): the app's package name.
package platform;

import android.content.Context;

public final class ContextInfo {
    public static String describe(Context context) {
        return context.getPackageName();
    }
}
