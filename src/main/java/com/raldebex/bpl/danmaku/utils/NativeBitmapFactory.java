/*
 * Creates bitmaps either with Bitmap.createBitmap or through native methods. The static useNative
 * flag and fieldOfConfig decide the route; fieldOfConfig is a reflected Field whose integer value
 * for a Bitmap.Config is passed to the native side. Both statics start unset, so every call uses
 * Bitmap.createBitmap until other code assigns them. On the native route, API level 19 uses
 * createBitmap19 and every other level uses createBitmap.
 */
package com.raldebex.bpl.danmaku.utils;

import android.graphics.Bitmap;
import android.os.Build;

import java.lang.reflect.Field;

public class NativeBitmapFactory {
    public static Field fieldOfConfig;
    public static boolean useNative;

    public static Bitmap createBitmapDefault(int width, int height, Bitmap.Config config) {
        // isOpaque is true only for ARGB_8888; every other config passes false.
        return createBitmapWithOption(width, height, config, config.equals(Bitmap.Config.ARGB_8888));
    }

    public static Bitmap createBitmapWithOption(int width, int height, Bitmap.Config config, boolean isOpaque) {
        // Both checks guard the native path: with a null field, getConfigValue would return 0
        // instead of a value read from the config.
        if (!useNative || fieldOfConfig == null) {
            return Bitmap.createBitmap(width, height, config);
        } else {
            return createNativeBitmap(width, height, config, isOpaque);
        }
    }

    public static Bitmap createNativeBitmap(int width, int height, Bitmap.Config config, boolean isOpaque) {
        int configValue = getConfigValue(config);
        // The exact equality check means only API level 19 takes the createBitmap19 variant.
        if (Build.VERSION.SDK_INT == 19) {
            return createBitmap19(width, height, configValue, isOpaque);
        } else {
            return createBitmap(width, height, configValue, isOpaque);
        }
    }

    /**
     * Returns 0 when fieldOfConfig is null or when reading it throws. Those exceptions are printed
     * and not rethrown.
     */
    public static int getConfigValue(Bitmap.Config config) {
        int value = 0;
        try {
            if (fieldOfConfig == null) {
                return 0;
            }
            value = fieldOfConfig.getInt(config);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static native Bitmap createBitmap19(int width, int height, int value, boolean isOpaque);

    public static native Bitmap createBitmap(int width, int height, int value, boolean isOpaque);
}
