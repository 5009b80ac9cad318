package t1;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide's RequestOptions under the name the code uses, with the members it calls handing on to
 * the real ones.
 */
public class h_2 extends RequestOptions {

    /** transform(): applies the transformations in order. */
    @SafeVarargs
    public final h_2 u0(Transformation<Bitmap>... transformations) {
        return (h_2) transform(transformations);
    }

    /** placeholder(Drawable). */
    public final h_2 f0(Drawable drawable) {
        return (h_2) placeholder(drawable);
    }

    /** error(Drawable). */
    public final h_2 k(Drawable drawable) {
        return (h_2) error(drawable);
    }
}
