/*
 * A skin strategy that does nothing. Loading reports an empty skin name, string lookups give an
 * empty name, drawable and color lookups give null, and its type is -1.
 */
package skin.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import skin.SkinManager;

public class EmptySkinResolver implements SkinManager.SkinStrategy {

    @Override
    public String readSkinFile(Context context, String skinPkgName) {
        // Returns "" rather than null, whatever name is requested.
        return "";
    }

    @Override
    public Drawable getDrawable(Context context, String skinPkgName, int srcResId) {
        return null;
    }

    @Override
    public String getStringValue(Context context, String skinPkgName, int srcResId) {
        return "";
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
        // -1 marks this strategy apart from the other types here: 0 for assets, 1 and 2 for app
        // resources, and 3000 for custom files.
        return -1;
    }

}
