/*
 * Skin strategy that uses the app's own Resources and package under the requested skin name, as
 * ResourceNameSkinResolver does. The difference is in getStringValue, which adds the skin name
 * after the resource entry name. Its type is 1.
 */
package skin.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import colors.ColorUtils;

import skin.SkinManager;

public class ResourceSkinResolver implements SkinManager.SkinStrategy {

    @Override
    public String readSkinFile(Context context, String skinPkgName) {
        Resources resources = context.getResources();
        String pkgName = context.getPackageName();
        ColorUtils.getInstance().applySkin(resources, pkgName, skinPkgName, this);
        return skinPkgName;
    }

    @Override
    public String getStringValue(Context context, String skinPkgName, int srcResId) {
        String resEntryName = context.getResources().getResourceEntryName(
                srcResId);
        // Example: entry "bg_main" and skin "night" give "bg_main_night". ResourceNameSkinResolver
        // puts the skin name first instead.
        String resName = resEntryName + "_" + skinPkgName;
        return resName;
    }

    @Override
    public Drawable getDrawable(Context context, String skinPkgName, int srcResId) {
        return null;
    }

    @Override
    public ColorStateList getColorStateList(Context context, String skinPkgName, int srcResId) {
        return null;
    }

    @Override
    public ColorStateList getColorStateListFromFile(Context context, String skinPkgName, int srcResId) {
        return null;
    }

    @Override
    public int getType() {
        return 1;
    }

}
