package titlebar;

import android.view.View;

/**
 * Clicks on the common tool bar: the left (back) icon, and a right view with its index.
 */
public interface TitleBarCallback {
    void onTitleLeftIconClick();

    void onTitleRightViewClick(View view, int position);
}
