/*
 * Static helpers for device and display facts: a fixed user agent, screen size in pixels,
 * dp-to-pixel conversion, toggling of immersive system UI flags, the brand and the Android ID. The
 * screen size methods call Display.getSize by reflection and fall back to the older getWidth and
 * getHeight.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DeviceUtils2 {


    /**
     * Ignores context and returns the same fixed string every time, so the no-argument overload
     * can pass null.
     */
    public static String getUserAgent(Context context) {
        return "Mozilla/5.0 (Linux; Android 6.0.1; SM-J700F Build/MMB29K; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/86.0.4240.75 Mobile Safari/537.36";
    }


    public static String getUserAgent() {
        return getUserAgent(null);
    }

    /**
     * Returns 0 for a null context. Any exception in the reflective lookup or call falls back to
     * getWidth.
     */
    public static int getScreenWidth(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width;
        try {
            Class[] paramTypes = {Point.class};
            Method getSizeMethod = Display.class.getMethod("getSize", paramTypes);
            Point outSize = new Point();
            getSizeMethod.invoke(display, outSize);
            width = outSize.x;
        } catch (Exception e) {
            width = display.getWidth();
        }
        return width;
    }

    /**
     * Works like getScreenWidth, using the y coordinate and getHeight.
     */
    public static int getScreenHeight(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height;
        try {
            Class[] paramTypes = {Point.class};
            Method getSizeMethod = Display.class.getMethod("getSize", paramTypes);
            Point outSize = new Point();
            getSizeMethod.invoke(display, outSize);
            height = outSize.y;
        } catch (Exception e) {
            height = display.getHeight();
        }
        return height;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 10 dp at density 2.75 gives
     * 27.5 + 0.5, which truncates to 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Flips the navigation, fullscreen and sticky bits with XOR. If sticky is set, all three turn
     * off. Otherwise they turn on, unless verticalOffset is 0. Each bit ends opposite to its
     * previous state rather than being forced to a value.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void toggleHideyBar(Activity activity,int verticalOffset){

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        if(Build.VERSION.SDK_INT < 14) {
            return;
        }
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        Logger2.log("toggleHideyBar","uiOptions = " + uiOptions);
        int newUiOptions = uiOptions;
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Logger2.log("toggleHideyBar","Turning immersive mode mode off. ");
        } else {
            Logger2.log("toggleHideyBar","Turning immersive mode mode on.");
            // A zero offset stops turning immersive mode on, but never stops turning it off.
            if(verticalOffset == 0){
                return;
            }
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= 14) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= 16) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

    }

    public static String getBrand() {
        return Build.BRAND;
    }


    public static String getAndroidId(Context context){
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
