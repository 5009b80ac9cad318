/*
 * Decodes a thumbnail bitmap from the bytes ThumbnailReader finds at the end of a file.
 */
package app.thumbnail2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ThumbnailLoader {
    public static Bitmap loadBitmap(String filePath, Context context){
        byte[] bytes = loadThumbnailBytes(filePath, context);
        // Null or empty bytes give null without decoding; decodeByteArray can also return null
        // when the data cannot be decoded.
        return bytes != null && bytes.length > 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
    }


    public static byte[] loadThumbnailBytes(String filePath, Context context) {
        return ThumbnailReader.readThumbnailBytes(filePath, context);
    }

}
