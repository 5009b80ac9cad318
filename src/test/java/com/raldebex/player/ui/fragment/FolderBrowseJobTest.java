package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import androidx.fragment.app.Fragment;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2: on the home screen's folder tab a tap on a folder's row opens that folder's video list,
 * newest first, then in the order chosen in the home screen's sort dialog, whose list/grid choice
 * switches the layout.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderBrowseJobTest {

    @Test
    public void folderOpensItsVideosInTheChosenOrder() throws Exception {
        // Name order a, b, c; newest first b, c, a; biggest first c, b, a.
        long day = 24 * 3600 * 1000L;
        HomeScreen.file("Movies/a.mp4", 20 * 1024).setLastModified(System.currentTimeMillis() - 3 * day);
        HomeScreen.file("Movies/b.mkv", 30 * 1024).setLastModified(System.currentTimeMillis() - day);
        HomeScreen.file("Movies/c.mp4", 40 * 1024).setLastModified(System.currentTimeMillis() - 2 * day);
        HomeScreen.file("Clips/d.mp4", 40 * 1024);
        HomeActivity home = HomeScreen.start();
        Fragment main = HomeScreen.current(home);
        assertEquals(R.id.home_dest, home.getNavController().getCurrentDestination().getId());
        // By date, newest first (the default).
        assertEquals(List.of("b.mkv", "c.mp4", "a.mp4"), openFolder(home, "Movies"));
        back(home);

        VideoListFragment all = HomeScreen.find(main, VideoListFragment.class);
        int layout = all.getCurItemType();

        // By name, A to Z, and the other layout (list/grid).
        chooseSort(main, R.id.rbName, R.id.rbOrder1, layout == 0 ? R.id.llList : R.id.llGrid);
        assertNotEquals(layout, all.getCurItemType());
        assertEquals(List.of("a.mp4", "b.mkv", "c.mp4"), openFolder(home, "Movies"));
        back(home);

        // By size, big to small.
        chooseSort(main, R.id.rbSize, R.id.rbOrder1, 0);
        assertEquals(List.of("c.mp4", "b.mkv", "a.mp4"), openFolder(home, "Movies"));
    }

    /** Back to the home screen's video tab, where the sort button shows. */
    private static void back(HomeActivity home) {
        home.getOnBackPressedDispatcher().onBackPressed();
        HomeScreen.idle(2);
        PlayerJobs.tap(HomeScreen.current(home).getView().findViewById(R.id.rbVideo));
        HomeScreen.idle(1);
    }

    /** Opens the folder from the home screen; returns the videos its list shows. */
    private static List<String> openFolder(HomeActivity home, String name) {
        CommonVideoListFragment detail = HomeScreen.openFolder(home, name);
        assertEquals(R.id.listDetail, home.getNavController().getCurrentDestination().getId());
        return HomeScreen.names(detail.getVideoListFragment());
    }

    private static void chooseSort(Fragment main, int rule, int order, int layout) {
        PlayerJobs.tap(main.getView().findViewById(R.id.ivSort));
        HomeScreen.idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.View dv = dialog.getWindow().getDecorView(), rv = dialog.findViewById(rule); int[] l = new int[2]; rv.getLocationInWindow(l);
        PlayerJobs.tap(dialog.findViewById(rule));
        PlayerJobs.tap(dialog.findViewById(order));
        if (layout != 0) PlayerJobs.tap(dialog.findViewById(layout));
        PlayerJobs.tap(dialog.findViewById(R.id.tvOK));
        HomeScreen.idle(3);
    }
}
