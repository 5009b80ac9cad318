package orientation;

import android.content.res.Configuration;

/** Reads a Configuration orientation value. */
public final class OrientationUtils {
    private OrientationUtils() {
    }

    public static boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
