package colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resolves the app's colours, colour lists and drawables through the skin in use: a resource the
 * skin's Resources hold under the same name and type wins, else the app's own resource is used.
 */
public final class ColorUtils {
    private static final ColorUtils INSTANCE = new ColorUtils();

    private Resources skinResources;
    private String skinPkgName = "";
    private boolean defaultSkin = true;

    public static ColorUtils getInstance() {
        return INSTANCE;
    }

    /** Back to the app's own resources. */
    public void reset() {
        skinResources = null;
        skinPkgName = "";
        defaultSkin = true;
    }

    /** The id of the skin's resource with the same name and type as resId, or 0. */
    private int skinId(Context context, int resId) {
        if (defaultSkin) {
            return 0;
        }
        try {
            Resources appResources = context.getResources();
            return skinResources.getIdentifier(appResources.getResourceEntryName(resId),
                    appResources.getResourceTypeName(resId), skinPkgName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static int getColor(Context context, int resId) {
        int skinId = INSTANCE.skinId(context, resId);
        if (skinId != 0) {
            return INSTANCE.skinResources.getColor(skinId, null);
        }
        return ContextCompat.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        int skinId = INSTANCE.skinId(context, resId);
        if (skinId != 0) {
            return INSTANCE.skinResources.getColorStateList(skinId, null);
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        int skinId = INSTANCE.skinId(context, resId);
        if (skinId != 0) {
            return INSTANCE.skinResources.getDrawable(skinId, null);
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /** Tints with the (skinned) colour resource colorRes. */
    public static ColorFilter createColorFilter(Context context, int colorRes) {
        return new PorterDuffColorFilter(getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
    }

    /** The dimension resource dimenRes in whole pixels. */
    public static int resolveDimen(Context context, int dimenRes) {
        int skinId = INSTANCE.skinId(context, dimenRes);
        if (skinId != 0) {
            return INSTANCE.skinResources.getDimensionPixelSize(skinId);
        }
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
