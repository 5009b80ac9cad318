/*
 * Resolves a skin name to a file path by copying the matching asset from the "skins" assets folder
 * into the directory given by EncryptHelper.getSkinDir, so BaseSkinResolver.readSkinFile can load
 * it. Each getSkinPath call copies again, overwriting any earlier copy. String lookups give null,
 * and the strategy type is 0.
 */
package skin.loader;

import android.content.Context;

import app.drawable.EncryptHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetSkinResolver extends BaseSkinResolver {

    @Override
    public String getSkinPath(Context context, String skinName) {
        return copyAssetSkin(context, skinName);
    }

    @Override
    public String getStringValue(Context context, String pkgName, int resId) {
        return null;
    }

    // Copies the skin from the assets "skins" folder into the skin directory
    public final String copyAssetSkin(Context context, String name) {
        String targetPath = new File(EncryptHelper.getSkinDir(context), name).getAbsolutePath();
        try (InputStream is = context.getAssets().open("skins" + File.separator + name);
             OutputStream os = new FileOutputStream(targetPath)) {
            byte[] buffer = new byte[1024];
            int length = -1;
            // read returns -1 at end of stream, and only the bytes actually read on each pass are
            // written.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any failure to open the asset or write the copy gives null instead of the target
            // path.
            return null;
        }
        return targetPath;
    }

    @Override
    public int getType() {
        return 0;
    }

}
