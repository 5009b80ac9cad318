/*
 * Skin strategy of type 3000 for a custom skin kept in files. For a custom skin name, readSkinFile
 * sets the page background from its file when that file exists, passes the skin JSON file to
 * ensureCustomSkin, parses it into skinDetail and applies its colors. getStringValue then reads
 * that stored skinDetail, so light variants are chosen only after a custom skin has been read. The
 * other lookups give null.
 */
package skin2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.player.common.skin.SkinDetail;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.navigation.SkinFiles;

import skin.SkinManager;

@StabilityInferred(parameters = 0)
public final class SkinResolver implements SkinManager.SkinStrategy {

    /**
     * Written only by readSkinFile for a custom skin name, and replaced on each such call, even
     * when parsing gives null.
     */
    public SkinDetail skinDetail;

    static {
        // Creates a SkinResolverDefaults instance when the class is first initialized; the
        // instance is not kept.
        new SkinResolverDefaults(null);
    }

    @Override
    public int getType() {
        return 3000;
    }

    @Override
    public String readSkinFile(Context context, String str) throws IOException {
        // A null context or a non-custom name skips all loading, and the name is returned
        // unchanged either way.
        if (context != null && SkinFiles.isCustomSkinName(str)) {
            File pageBackgroundFile = SkinFiles.getPageBackgroundFile(context);
            if (pageBackgroundFile.exists()) {
                SkinFiles.setDrawableResource(context, pageBackgroundFile);
            }
            File skinJsonFile = SkinFiles.getSkinJsonFile(context);
            SkinFiles.ensureCustomSkin(context, skinJsonFile);
            this.skinDetail = SkinFiles.readSkinDetail(skinJsonFile);
            SkinDetail skinDetail = this.skinDetail;
            // If readSkinDetail gives null, no colors are applied and skinDetail is left null.
            if (skinDetail != null) {
                SkinFiles.applySkinColors(context, skinDetail.getColors());
            }
        }
        return str;
    }

    @Override
    public Drawable getDrawable(Context context, String str, int i) {
        return null;
    }

    @Override
    public String getStringValue(Context context, String str, int i) {
        String name;
        if (context != null) {
            SkinDetail skinDetail = this.skinDetail;
            // Light skins use the "_light" variant of each resource
            if (skinDetail != null && skinDetail.getType() == 1) {
                // Example: entry "bg_main" becomes "bg_main_light" when skinDetail has type 1.
                name = Intrinsics.stringPlus(context.getResources().getResourceEntryName(i), "_light");
            } else {
                name = context.getResources().getResourceEntryName(i);
            }
        } else {
            // Without a context no entry name can be looked up, so null is returned.
            name = null;
        }
        return name;
    }

    @Override
    public ColorStateList getColorStateList(Context context, String str, int i) {
        return null;
    }

    @Override
    public ColorStateList getColorStateListFromFile(Context context, String str, int i) {
        return null;
    }


    /**
     * Holder class with only constructors; the marker overload just delegates to the no-argument
     * one.
     */
    public static final class SkinResolverDefaults {
        public SkinResolverDefaults() {
        }

        public SkinResolverDefaults(DefaultConstructorMarker marker) {
            this();
        }
    }

}
