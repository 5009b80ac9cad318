package feedback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture for the feedback upload: decodes it at most 1280 px on its longer side and
 * writes it as a JPEG (quality 80) to the target path.
 */
public final class ImageCompressor {
    public static final ImageCompressor INSTANCE = new ImageCompressor();
    private static final int MAX_SIDE = 1280;

    private ImageCompressor() {
    }

    /** The target path, or "" when the picture can't be read or written. */
    public String compressImage(String srcPath, String targetPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) > MAX_SIDE * options.inSampleSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? targetPath : "";
        } catch (IOException e) {
            return "";
        } finally {
            bitmap.recycle();
        }
    }
}
