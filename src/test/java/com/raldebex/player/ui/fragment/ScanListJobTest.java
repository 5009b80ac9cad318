package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import media2.MediaManager;

/**
 * Job 28 (manage the scan list): the page, opened through HomeActivity's navigation graph, turns
 * the library's "ignore hidden files" flag with its "show hidden videos" switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanListJobTest {

    private static Fragment open(int action) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.getNavController().navigate(action);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = home.getSupportFragmentManager().getPrimaryNavigationFragment();
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void showHiddenVideosSwitchSetsTheLibraryFlag() {
        Fragment page = open(R.id.action_video_setting);
        SwitchCompat showHidden = page.requireView().findViewById(R.id.sw_query_video_file);
        boolean shown = showHidden.isChecked();
        assertEquals(!shown, MediaManager.getVideoDataManager().isSelectionMode());

        showHidden.performClick();
        assertEquals(shown, MediaManager.getVideoDataManager().isSelectionMode());
    }
}
