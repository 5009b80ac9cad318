/*
 * Returns 0 in place of the generic folder drawable id, and any other icon resource id unchanged.
 * Example: R.drawable.icons_40_folder gives 0.
 */
package app.navigation;

import android.content.Context;

import com.raldebex.app.R;

public final class FolderIconResolver {

    static {
        new FolderIconResolver();
    }

    public static final int resolveIcon(Context context, int iconRes) {
        int effectiveIcon = iconRes;
        return effectiveIcon == R.drawable.icons_40_folder ? 0 : effectiveIcon;
    }
}
