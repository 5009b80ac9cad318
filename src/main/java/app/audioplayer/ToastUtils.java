/*
 * Shows toasts from any caller by posting the work through ThreadUtils, with a throttle. Within
 * 2000 ms of the last toast, a new one appears only if its text differs from the last shown text.
 * The entry points differ only in how they pick the text and the duration, 0 for short and 1 for
 * long.
 */
package app.audioplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.context.AppContext;
import app.thread.ThreadUtils;

@SuppressLint("StaticFieldLeak")
public final class ToastUtils {

    public static final ToastUtils INSTANCE = new ToastUtils();


    public static final Context appContext = AppContext.getContext();
    /**
     * Shared throttle state, written by the posted runnable.
     */
    public static       String  lastText;
    public static       long    lastShowTime;
    public static       long    currentTime;

    private ToastUtils() {
    }

    public static void showResText(@StringRes int resId) {
        String text = appContext.getResources().getString(resId);
        postShow(text, 0);
    }

    public static void showText(@NonNull String text) {
        postShow(text, 0);
    }

    public static void showTextWithDefaults(@NonNull String text) {
        showText(text);
    }

    /**
     * Bit 2 of mask means duration was omitted, and the short length is used.
     */
    public static void showTextWithDefaults(@NonNull String text, int duration, int mask, Object marker) {
        // marker is ignored.
        postShow(text, (mask & 2) != 0 ? 0 : duration);
    }

    public static void showTextWithDefaults$default(@NonNull String text, int duration, int mask, Object marker) {
        showTextWithDefaults(text, duration, mask, marker);
    }

    public static void showLongText(@NonNull String string) {
        postShow(string, 1);
    }


    public static void postShow(String text, int duration) {

        ThreadUtils.post(() -> {
            currentTime = System.currentTimeMillis();
            // Example: "A" at 0 ms shows, "A" again at 1500 ms is dropped, and "B" at 1500 ms
            // shows and restarts the window, so any text shows again after 3500 ms.
            if ((currentTime - lastShowTime) > 2000) {             // 当前显示时间-上次显示时间>2秒
                Toast.makeText(appContext, text, duration).show();    // 显示toast
                lastText = text;                                     // 记录此次内容
                lastShowTime = System.currentTimeMillis();         // 记录此次显示时间
            } else {                                                // 否则，当上次显示内容不为空且不等于当前内容
                // An empty lastText blocks every toast inside the window.
                if (!TextUtils.isEmpty(lastText) && !text.equals(lastText)) {
                    lastText = text;
                    Toast.makeText(appContext, text, duration).show();
                    lastShowTime = currentTime;
                }
            }
        });
    }

}
