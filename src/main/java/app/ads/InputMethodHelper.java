/*
 * Hides the soft keyboard for an activity's window.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘事件
 */
public class InputMethodHelper {

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = null;
        int flags = 0;
        // A focused view gives the window token and allows HIDE_NOT_ALWAYS.
        if (view != null) {
            token = view.getWindowToken();
            flags = InputMethodManager.HIDE_NOT_ALWAYS;
        } else {
            // With nothing focused, the decor view's token still names the activity window, and it
            // is passed with flags 0.
            token = activity.getWindow().getDecorView().getWindowToken();
        }
        imm.hideSoftInputFromWindow(token, flags);
    }
}
