package u1;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Glide's ImageViewTarget under the short names its subclasses use: h is onLoadFailed, p is
 * setResource and g is getView.
 */
public abstract class f_2<Z> extends ImageViewTarget<Z> {
    public f_2(ImageView view) {
        super(view);
    }

    public void h(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        h(errorDrawable);
    }

    public abstract void p(Z resource);

    @Override
    protected void setResource(Z resource) {
        p(resource);
    }

    public ImageView g() {
        return getView();
    }
}
