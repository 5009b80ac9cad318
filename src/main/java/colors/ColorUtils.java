package colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import skin.SkinManager;

/**
 * Resolves the app's colours, colour lists and drawables through the skin in use: a resource the
 * skin's Resources hold under the same name and type wins, else the app's own resource is used.
 */
public final class ColorUtils {
    private static final ColorUtils INSTANCE = new ColorUtils();

    private Resources skinResources;
    private String skinPkgName = "";
    private boolean defaultSkin = true;
    private String skinName = "";
    private SkinManager.SkinStrategy strategy;

    public static ColorUtils getInstance() {
        return INSTANCE;
    }

    /** Back to the app's own resources. */
    public void reset() {
        skinResources = null;
        skinPkgName = "";
        defaultSkin = true;
        skinName = "";
        strategy = null;
    }

    /**
     * Uses the skin's resources from now on: skinName loaded by strategy, whose getStringValue
     * names the skin resource that stands for an app resource.
     */
    public void applySkin(Resources resources, String pkgName, String skinName, SkinManager.SkinStrategy strategy) {
        this.skinResources = resources;
        this.skinPkgName = pkgName;
        this.skinName = skinName;
        this.strategy = strategy;
        this.defaultSkin = resources == null || pkgName == null || pkgName.isEmpty();
    }

    /** Back to the app's own resources, when strategy is the one in use. */
    public void resetStrategy(SkinManager.SkinStrategy strategy) {
        if (this.strategy == null || this.strategy == strategy) {
            reset();
        }
    }

    /** Forgets the colours and drawables a skin package or the custom skin set. */
    public void clearCache() {
        SkinManager manager = SkinManager.getInstance();
        if (manager != null) {
            manager.userColors.clear();
            manager.userDrawables.clear();
        }
    }

    private static ColorStateList userColor(int resId) {
        SkinManager manager = SkinManager.getInstance();
        return manager == null ? null : manager.userColors.get(resId);
    }

    /** The id of the skin's resource with the same name and type as resId, or 0. */
    private int skinId(Context context, int resId) {
        if (defaultSkin) {
            return 0;
        }
        try {
            Resources appResources = context.getResources();
            String name = strategy == null ? null : strategy.getStringValue(context, skinName, resId);
            if (name == null || name.isEmpty()) {
                name = appResources.getResourceEntryName(resId);
            }
            return skinResources.getIdentifier(name, appResources.getResourceTypeName(resId), skinPkgName);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static int getColor(Context context, int resId) {
        ColorStateList user = userColor(resId);
        if (user != null) {
            return user.getDefaultColor();
        }
        int skinId = INSTANCE.skinId(context, resId);
        if (skinId != 0) {
            return INSTANCE.skinResources.getColor(skinId, null);
        }
        return ContextCompat.getColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        ColorStateList user = userColor(resId);
        if (user != null) {
            return user;
        }
        int skinId = INSTANCE.skinId(context, resId);
        if (skinId != 0) {
            return INSTANCE.skinResources.getColorStateList(skinId, null);
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        SkinManager manager = SkinManager.getInstance();
        String path = manager == null ? null : manager.userDrawables.get(resId);
        if (path != null && new java.io.File(path).exists()) {
            return Drawable.createFromPath(path);
        }
        ColorStateList user = userColor(resId);
        if (user != null) {
            return new android.graphics.drawable.ColorDrawable(user.getDefaultColor());
        }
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
