/*
 * Shared loading flow for file-based skin strategies. readSkinFile asks the subclass for an
 * archive path through getSkinPath, then reads that archive's package name and Resources through
 * SkinManager. It passes both, with this strategy, to ColorUtils.applySkin. Drawable and
 * color-state-list lookups give null at this level.
 */
package skin.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.drawable.EncryptHelper;

import colors.ColorUtils;

import skin.SkinManager;

public abstract class BaseSkinResolver implements SkinManager.SkinStrategy {

    @Override
    public String readSkinFile(Context context, String skinPkgName) {
        // A null or empty name is returned as is, and nothing is loaded.
        if (TextUtils.isEmpty(skinPkgName))
            return skinPkgName;

        String skinPath = getSkinPath(context, skinPkgName);
        if (EncryptHelper.fileExists(skinPath)) {
            String pkgName = SkinManager.getInstance().getArchivePackageName(skinPath);
            Resources skinResources = SkinManager.getInstance().loadResourcesFromApk(skinPath);
            // Succeeds only when the file exists, Resources could be built and a non-empty package
            // name was read; any other case falls through to null, which reports failure.
            if (skinResources != null && !TextUtils.isEmpty(pkgName)) {
                ColorUtils.getInstance().applySkin(skinResources, pkgName, skinPkgName, this);
                return skinPkgName;
            }
        }

        return null;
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

    /**
     * Subclasses map a skin name to the archive file path that readSkinFile then checks and loads.
     */
    public abstract String getSkinPath(Context context, String skinName);

}
