package app.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap: scaled to the config's size, then a box blur of the config's radius across and
 * down (edge pixels repeat past the border).
 */
public final class BitmapBlur {
    private BitmapBlur() {
    }

    public static Bitmap applyBlur(Context context, Bitmap source, BlurConfig config) {
        int width = config.width > 0 ? config.width : source.getWidth();
        int height = config.height > 0 ? config.height : source.getHeight();
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int radius = Math.max(0, config.radius);
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height, radius, line);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Replaces each of the count pixels from start (step apart) with the mean of its window. */
    private static void blurLine(int[] pixels, int start, int step, int count, int radius, int[] line) {
        long window = 2L * radius + 1;
        long[] sum = new long[4];
        for (int i = -radius; i <= radius; i++) {
            add(sum, pixels[start + clamp(i, count) * step], 1);
        }
        for (int i = 0; i < count; i++) {
            line[i] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
                    | (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
            add(sum, pixels[start + clamp(i + radius + 1, count) * step], 1);
            add(sum, pixels[start + clamp(i - radius, count) * step], -1);
        }
        for (int i = 0; i < count; i++) {
            pixels[start + i * step] = line[i];
        }
    }

    private static void add(long[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xFF);
        sum[2] += sign * ((color >> 8) & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }

    private static int clamp(int i, int count) {
        return i < 0 ? 0 : Math.min(i, count - 1);
    }
}
