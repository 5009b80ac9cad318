package updateutil;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the update's download page or the app's store page; false when nothing can open it.
 */
public final class StoreLauncher {
    public static final StoreLauncher INSTANCE = new StoreLauncher();

    private StoreLauncher() {
    }

    public boolean openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public boolean openStore(Context context, String packageName) {
        return openUrl(context, "market://details?id=" + packageName)
                || openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }
}
