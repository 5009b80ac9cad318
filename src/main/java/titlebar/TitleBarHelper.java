package titlebar;

import android.view.View;

/**
 * The title bar callback's default for a right-view click: screens that show no right views, or
 * leave some of them to the default, pass the click here, and it is not acted on.
 */
public final class TitleBarHelper {
    private TitleBarHelper() {
    }

    public static void onTitleRightViewClick(Object callback, View view, int position) {
    }

    public static void onRightViewClick(Object callback, View view, int position) {
        onTitleRightViewClick(callback, view, position);
    }

    public static void handleRightViewClick(Object callback, View view, int position) {
        onTitleRightViewClick(callback, view, position);
    }

    public static void handleTitleRightViewClick(Object callback, View view, int position) {
        onTitleRightViewClick(callback, view, position);
    }
}
