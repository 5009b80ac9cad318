/*
 * View contract for screens that can navigate up and select positions, paired with a holder of
 * static default implementations.
 */
package app.playlist;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.mvp.base.BaseView;

/**
 * 支持导航的视图接口。
 *
 */
public interface NavigationView2 extends BaseView {

    /**
     * These defaults return null for the root view and the fragment manager and an empty string
     * for the default action. Navigation and selection do nothing, so callers must handle the null
     * results.
     */
    final class NavigationViewDefaults {
        public static View getRootView(final NavigationView2 $this) {
            return null;
        }

        public static FragmentManager getFragmentManager(final NavigationView2 $this) {
            return null;
        }

        public static String getDefaultAction(final NavigationView2 $this) {
            return "";
        }

        public static void onNavigateUp(final NavigationView2 $this) {
        }

        public static void onSelectPosition(final NavigationView2 $this, final List<Integer> positions) {
        }
    }

    Activity getActivity();

    String fromAction();

    /* 导航向上 */
    void navigateUp();
    void selectPosition(List<Integer> positions);
}
