package paths;

import android.content.Context;

import java.io.File;

/**
 * Where earlier versions kept the skin backgrounds: the "background" folder of the app's files.
 */
public final class StoragePaths {
    private StoragePaths() {
    }

    public static String getBackgroundPath(Context context) {
        return new File(context.getFilesDir(), "background").getPath();
    }
}
