/*
 * Groups small window and system helpers: converting a brightness level into the fraction a
 * window's screenBrightness takes, checking whether any activity handles an intent, and reading a
 * system property through the getprop command. The static brightness methods reach the instance
 * methods through the single INSTANCE created in the static initializer.
 */
package app.media.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class BrightnessHelper {
    public static final BrightnessHelper INSTANCE;

    private BrightnessHelper() {
    }

    static {
        BrightnessHelper brightnessUtil = new BrightnessHelper();
        INSTANCE = brightnessUtil;
    }

    /**
     * Looks up the platform's maximum brightness setting by resource name; if the resource is
     * absent (id 0) or the lookup throws, 255 is used.
     */
    public static final int maxBrightness() {
        try {
            Resources systemResources = Resources.getSystem();
            int resId = systemResources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");

            if (resId != 0) {
                return systemResources.getInteger(resId);
            } else {
                return 255;
            }

        } catch (Exception e) {
            return 255;
        }
    }

    /**
     * Writes the fraction from toScreenBrightness into the window's layout params; the change
     * takes effect only through setAttributes.
     */
    public static final void setWindowBrightness(Window window, int percent) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.screenBrightness = BrightnessHelper.INSTANCE.toScreenBrightness(percent);
        window.setAttributes(layoutParams);
    }

    /**
     * Divides the level by maxBrightness(): for example, 128 of 255 gives about 0.502. A level of
     * 0 gives 0.01, and levels outside 0 to the maximum are returned as computed.
     */
    public final float toScreenBrightness(int percent) {
        float brightness = ((float) percent) / ((float) maxBrightness());

        double value = brightness;

        // 亮度为 0 时改用最小值 0.01
        if (0.0 <= value && value <= 1.0 && brightness == 0.0F) {
            return 0.01F;
        }

        return brightness;
    }

    public final boolean canHandleIntent(Intent intent, Context context) {

        if (intent == null) {
            return false;
        } else {

            int flags = PackageManager.MATCH_DEFAULT_ONLY;

            // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT,
            // which are the ones an implicit startActivity can reach.
            return context.getPackageManager().queryIntentActivities(intent, flags).size() > 0;
        }
    }

    /**
     * Runs getprop with the given name and returns the first line of its output. It returns null
     * if the command cannot be started or read, or if it printed nothing.
     */
    public final String getSystemProperty(String name) {
        BufferedReader reader = null;

        String prop = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + name);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            prop = reader.readLine();
            // Setting reader to null after closing keeps the finally block from closing it a
            // second time.
            reader.close();
            reader = null;

        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return prop;
    }
}
