/*
 * Skin strategy that takes skin resources from the app's own package rather than from a separate
 * archive. readSkinFile applies the app Resources and package name under the requested skin name.
 * getStringValue builds the resource name to look up by putting the skin name in front of the
 * entry name. Its type is 2.
 */
package skin.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import colors.ColorUtils;

import skin.SkinManager;

public class ResourceNameSkinResolver implements SkinManager.SkinStrategy {

    @Override
    public String readSkinFile(Context context, String skinPkgName) {
        Resources resources = context.getResources();
        String pkgName = context.getPackageName();
        ColorUtils.getInstance().applySkin(resources, pkgName, skinPkgName, this);
        return skinPkgName;
    }

    @Override
    public String getStringValue(Context context, String skinPkgName, int srcResId) {
        // Example: skin "night" and entry "bg_main" give "night_bg_main".
        String resName = skinPkgName + "_" + context.getResources().getResourceEntryName(srcResId);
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
        return 2;
    }

}
