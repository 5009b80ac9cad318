/*
 * Callback that receives a finished BitmapDrawable once it has been produced.
 */
package app.image;

import android.graphics.drawable.BitmapDrawable;

public interface DrawableCallback {
    void onDrawableReady(BitmapDrawable drawable);
}
