/*
 * Provides a fluent chain that blurs a bitmap and shows it in an ImageView. with(context) makes a
 * Builder, circle() and placeholder() set the flag and radius, load() packages them into a
 * LoadRequest, and into() runs the blur. The Builder hands its BlurConfig to the LoadRequest by
 * reference, so both work on the same object. The circular flag chooses between an asynchronous
 * BlurTask and a synchronous BitmapBlur call.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import app.blur.BitmapBlur;
import app.blur.BlurConfig;
import app.blur.BlurTask;

public class ImageLoader {

    public static final String tagKey = "a";

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        public Context context;

        public boolean circular;

        public View view;

        public DrawableCallback callback;

        public BlurConfig options;

        public Builder(Context context) {
            this.context = context;
            this.view = new View(context);
            this.view.setTag(tagKey);
            this.options = new BlurConfig();
        }

        public Builder circle() {
            circular = true;
            return this;
        }

        /**
         * The value is written to the blur radius in the shared BlurConfig.
         */
        public Builder placeholder(int res) {
            options.radius = res;
            return this;
        }

        public LoadRequest load(Bitmap source) {
            return new LoadRequest(context, source, options, circular, callback);
        }

    }

    public static class LoadRequest {
        public Context context;

        public Bitmap bitmap;

        public BlurConfig options;

        public boolean circular;

        public DrawableCallback callback;

        public LoadRequest(Context context, Bitmap bitmap, BlurConfig options, boolean circular, DrawableCallback callback) {
            this.context = context;
            this.bitmap = bitmap;
            this.options = options;
            this.circular = circular;
            this.callback = callback;
        }

        public void into(final ImageView imageView) {
            // Width and height come from the source bitmap at call time and overwrite what the
            // shared config held; a 200x100 bitmap sets 200 and 100.
            options.width = bitmap.getWidth();

            options.height = bitmap.getHeight();

            if (circular) {
                BlurTask blurTask = new BlurTask(imageView.getContext(), bitmap, options, new BlurTask.Callback() {
                    @Override
                    public void onBlurred(BitmapDrawable drawable) {
                        // With no callback the drawable goes straight into the view; otherwise
                        // only the callback receives it and the view is left unchanged.
                        if (callback == null) {
                            imageView.setImageDrawable(drawable);
                        } else {
                            callback.onDrawableReady(drawable);
                        }
                    }
                });
                blurTask.blurAsync();
            } else {
                // This path blurs on the calling thread and returns only once applyBlur has
                // produced the output bitmap.
                Bitmap output = BitmapBlur.applyBlur(imageView.getContext(), bitmap, options);
                imageView.setImageBitmap(output);
            }
        }

    }

}
