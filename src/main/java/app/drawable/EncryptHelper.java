package app.drawable;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/** Where skin packages are kept on the device, and whether a skin file is there. */
public final class EncryptHelper {
    private EncryptHelper() {
    }

    /** The app's "skins" cache folder, created on first use. */
    public static String getSkinDir(Context context) {
        File dir = new File(context.getCacheDir(), "skins");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
