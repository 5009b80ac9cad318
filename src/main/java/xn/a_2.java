package xn;

import android.view.View;

/**
 * LayoutContainer under its short name: an object that holds a view tree, looked up through
 * its container view.
 */
public interface a_2 {

    View getContainerView();
}
