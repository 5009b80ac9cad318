package res;

import androidx.core.content.ContextCompat;

import app.context.AppContext;

/**
 * Resource values read through the application context.
 */
public final class ResUtils {
    private ResUtils() {
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(AppContext.getContext(), colorResId);
    }
}
