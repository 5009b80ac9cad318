package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blurs a bitmap off the main thread and hands the result to the callback on the main thread.
 */
public class BlurTask {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Bitmap bitmap;
    private final BlurConfig config;
    private final Callback callback;

    public interface Callback {
        void onBlurred(BitmapDrawable drawable);
    }

    public BlurTask(Context context, Bitmap bitmap, BlurConfig config, Callback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.config = config;
        this.callback = callback;
    }

    public void blurAsync() {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                    BitmapBlur.applyBlur(context, bitmap, config));
            main.post(() -> callback.onBlurred(drawable));
        });
    }
}
