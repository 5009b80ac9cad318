/*
 * Operations a floating popup exposes: showing, dismissing, resetting, destroying and giving its
 * view.
 */
package app.floatwindow;

import android.view.View;

public interface Popup {
    void destroy();

    void dismiss();

    View getView();

    boolean isShowing();

    void reset();

    void setAnimation(int albumId);

    void setCancelable(boolean playing);

    void show();
}
