/*
 * Hides and restores the status and navigation bars through the decor view's system UI visibility
 * flags, and measures the full screen height. The immersive state is inferred from the flags
 * currently on the decor view. setWindowImmersive writes only when that state must change.
 */
package app.audioplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description : 系统UI工具类， 状态栏隐藏及显示
 */
public class SystemUiUtil {
    
    /**
     * 沉浸模式使用的系统UI标志
     * SYSTEM_UI_FLAG_LAYOUT_STABLE：内容不受系统UI显示隐藏影响。
     * SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION： 告诉系统您想要内容显示好像隐藏导航一样
     * SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN： 内容延伸到状态栏下方
     * SYSTEM_UI_FLAG_HIDE_NAVIGATION： 隐藏导航栏
     * SYSTEM_UI_FLAG_FULLSCREEN： 隐藏StatusBar
     * KITKAT 及以上切换 SYSTEM_UI_FLAG_IMMERSIVE_STICKY
     */
    public static int getImmersiveFlags() {
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // XOR sets the sticky bit here because none of the flags above include it; in sticky
            // mode a swipe shows the bars briefly and they hide again.
            flags ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        return flags;
    }
    
    /**
     * 判断状态栏是否隐藏
     */
    public static boolean isWindowImmersive(Window window) {
        int flags = window.getDecorView().getSystemUiVisibility();
        // OR-ing in the immersive flags leaves the value unchanged only when every one of them is
        // already set; a window with only FULLSCREEN counts as not immersive.
        return (flags | getImmersiveFlags()) == flags;
    }
    
    public static boolean isActivityImmersive(Activity window) {
        return isWindowImmersive(window.getWindow());
    }
    
    public static void setActivityImmersive(Activity activity, int immersive) {
        setWindowImmersive(activity.getWindow(), immersive);
    }
    
    /**
     * 隐藏 和 显示 状态栏，immersive 为 0 时显示
     */
    public static void setWindowImmersive(Window window, int immersive) {
        View decor = window.getDecorView();
        boolean isImmersive = isWindowImmersive(window);
        if (immersive != 0) {
            if (isImmersive) {
                return;
            }
            // This replaces the whole visibility value, so other system UI flags on the decor view
            // are dropped; writing 0 below likewise clears them all.
            decor.setSystemUiVisibility(getImmersiveFlags());
        } else {
            if (!isImmersive) {
                return;
            }
            decor.setSystemUiVisibility(0);
        }
    }
    
    public static int getScreenHeight(Context context) {
        Display defDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Display display = defDisplay;
        // getRealMetrics (API 17+) includes the system bars. API 14 to 16 reads getRawHeight by
        // reflection and falls back to the getMetrics height if that fails; older versions report
        // 0.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            return realDisplayMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                return (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                return metrics.heightPixels;
            }
        } else {
            return 0;
        }
        
    }
}
