package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.Surface;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.DeviceUtils;

/**
 * Grabs the picture a player shows: from its output surface, turned upright by the video's
 * rotation, or from the file at a position when the surface gives nothing.
 */
public final class FrameCapture {

    private FrameCapture() {
    }

    /** Null when the surface is gone, the size unknown, the copy fails or takes over a second. */
    public static Bitmap captureSurface(Surface surface, int width, int height, int rotation) {
        if (surface == null || !surface.isValid() || width <= 0 || height <= 0
                || Build.VERSION.SDK_INT < 24) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        HandlerThread thread = new HandlerThread("FrameCapture");
        thread.start();
        CountDownLatch done = new CountDownLatch(1);
        int[] result = {PixelCopy.ERROR_UNKNOWN};
        try {
            PixelCopy.request(surface, bitmap, copyResult -> {
                result[0] = copyResult;
                done.countDown();
            }, new Handler(thread.getLooper()));
            done.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException | IllegalArgumentException e) {
            return null;
        } finally {
            thread.quitSafely();
        }
        if (result[0] != PixelCopy.SUCCESS) {
            return null;
        }
        if (rotation == 90 || rotation == 180 || rotation == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

    public static Bitmap captureFile(String path, long positionMs, Context context) {
        return DeviceUtils.getVideoFrame(path, positionMs, context);
    }
}
