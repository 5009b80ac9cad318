/*
 * Applies a loosely typed value to an ImageView, choosing the setter by the value's runtime type.
 */
package app.media.sync;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.ads.ImageLoadUtil;
import app.binding.ViewValue;

import kotlin.jvm.internal.Intrinsics;

public final class ImageBinder implements ViewValue.ViewValueCallback<ImageView, Object> {
    @Override
    public void apply(ImageView view, Object data) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Strings load through ImageLoadUtil with a null third argument, and Integers are read as
        // resource IDs. Booleans set the selected state instead of the image, and null clears the
        // drawable. Any other type leaves the view unchanged.
        if (data instanceof String) {
            ImageLoadUtil.INSTANCE.loadImageWithPlaceholder((String) data, view, null);
        } else if (data instanceof Bitmap) {
            view.setImageBitmap((Bitmap) data);
        } else if (data instanceof Drawable) {
            view.setImageDrawable((Drawable) data);
        } else if (data instanceof Integer) {
            view.setImageResource(((Number) data).intValue());
        } else if (data instanceof Boolean) {
            view.setSelected(((Boolean) data).booleanValue());
        } else if (data == null) {
            view.setImageDrawable(null);
        }

    }
}
