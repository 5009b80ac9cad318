package app.util2;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.context.AppContext;
import app.task.TaskDispatcher;

/**
 * Toast提示工具类
 *
 */
public class ToastUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Only non-null text that is empty after trimming counts as blank; null returns false.
     */
    public static boolean isBlank(String text) {

        if (text != null) {
            String trim = text.trim();
            return TextUtils.isEmpty(trim);
        }
        return false;
    }

    /**
     * Shows the toast directly only on the main thread with a non-zero id; returns the toast only
     * in that case. Otherwise a non-zero id is posted through TaskDispatcher, a zero id shows
     * nothing, and null is returned. Exceptions are swallowed without logging.
     */
    @Nullable
    public static Toast showLongToast(Context context, int resourceId) {
        try {
            if (isMainThread() && resourceId != 0) {
                String tips = context.getString(resourceId);
                Toast toast = Toast.makeText(context, tips, Toast.LENGTH_LONG);
                toast.show();
                return toast;
            }
            if (resourceId != 0) {
                postLongToast(resourceId);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The queued runnable captures only the id and uses AppContext, so the caller's context is not
     * held by the task.
     */
    public static void postLongToast(final int resourceId) {
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                showLongToast(AppContext.getContext(), resourceId);
            }
        });
    }

    /**
     * Same flow as showLongToast, but exceptions are printed.
     */
    @Nullable
    public static Toast showShortToast(Context context, int resourceId) {
        try {
            if (isMainThread() && resourceId != 0) {
                String tips = context.getString(resourceId);
                Toast toast = Toast.makeText(context, tips, Toast.LENGTH_SHORT);
                toast.show();
                return toast;
            }
            if (resourceId != 0) {
                postShortToast(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void postShortToast(final int resourceId) {
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                showShortToast(AppContext.getContext(), resourceId);
            }
        });
    }

    /**
     * Shown directly only on the main thread with non-blank text; otherwise non-blank text is
     * posted, blank text shows nothing, and null is returned.
     */
    public static Toast showShortText(Context context, String tip) {
        try {
            if (ToastUtils.isMainThread() && !isBlank(tip)) {
                Toast toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
                toast.show();
                return toast;
            }
            if (!isBlank(tip)) {
                postShortText(tip);
            }
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * Shown later with the application context, not the caller's.
     */
    public static void postShortText(final String tip) {
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                showShortText(AppContext.getContext(), tip);
            }
        });
    }


}
