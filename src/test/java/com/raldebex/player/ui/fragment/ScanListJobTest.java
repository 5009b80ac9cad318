package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import java.util.List;
import media2.MediaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 28 (manage the scan list): the page, reached through the app's deep link from the launcher,
 * lists the video folders; its "not display" button on a folder takes that folder off the home
 * screen's folder tab and its videos off the Video tab; the page, opened again, still lists that
 * folder (named by its path's last part), and its button brings it back to the folder tab. Its
 * "show hidden videos" switch turns the library's "ignore hidden files" flag.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanListJobTest {

    @Test
    public void notDisplayTakesTheFolderOffTheFolderTab() throws Exception {
        HomeScreen.file("Movies/a.mp4", 20 * 1024);
        HomeScreen.file("Clips/c.mp4", 20 * 1024);
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("ison://com.raldebex.app/page?url=action_video_setting")));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.videoSettingFragment));
        View page = HomeScreen.current(home).requireView();

        SwitchCompat showHidden = page.findViewById(R.id.sw_query_video_file);
        boolean shown = showHidden.isChecked();
        PlayerJobs.tap(showHidden);
        assertEquals(shown, MediaManager.getVideoDataManager().isSelectionMode());
        PlayerJobs.tap(showHidden);

        assertTrue(UserFlow.await(() -> UserFlow.findText(page, "Clips") != null));
        View row = UserFlow.findText(page, "Clips");
        while (row.findViewById(R.id.ivNotDisplay) == null) row = (View) row.getParent();
        HomeScreen.idle(1); // the button ignores taps within 800 ms of the clock's start
        PlayerJobs.tap(row.findViewById(R.id.ivNotDisplay));
        HomeScreen.idle(1);

        // The home screen: the Video tab keeps a.mp4 only, the folder tab lists Movies only.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        VideoListFragment videos = HomeScreen.find(HomeScreen.current(home), VideoListFragment.class);
        HomeScreen.idleUntil(() -> HomeScreen.names(videos).equals(List.of("a.mp4")));
        HomeScreen.idle(3);
        assertEquals(List.of("a.mp4"), HomeScreen.names(videos));
        PlayerJobs.tap(HomeScreen.current(home).requireView().findViewById(R.id.rbFolder));
        FolderListFragment folders = HomeScreen.find(HomeScreen.current(home), FolderListFragment.class);
        HomeScreen.idleUntil(() -> UserFlow.findText(folders.requireView(), "Movies") != null
                && UserFlow.findText(folders.requireView(), "Clips") == null);
        assertNotNull(UserFlow.findText(folders.requireView(), "Movies"));
        assertNull(UserFlow.findText(folders.requireView(), "Clips"));

        // The scan list again: the hidden folder is still listed, its name column the path's last
        // part, and its button shows it again on the folder tab.
        UserFlow.home.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("ison://com.raldebex.app/page?url=action_video_setting")));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.videoSettingFragment));
        View again = HomeScreen.current(home).requireView();
        assertTrue(UserFlow.await(() -> UserFlow.findText(again, "Clips") != null));
        View hidden = UserFlow.findText(again, "Clips");
        while (hidden.findViewById(R.id.ivNotDisplay) == null) hidden = (View) hidden.getParent();
        assertEquals("Clips", ((TextView) hidden.findViewById(R.id.tvName)).getText().toString());
        PlayerJobs.tap(hidden.findViewById(R.id.ivNotDisplay));
        HomeScreen.idle(1);
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        FolderListFragment back = HomeScreen.find(HomeScreen.current(home), FolderListFragment.class);
        HomeScreen.idleUntil(() -> UserFlow.findText(back.requireView(), "Clips") != null);
        assertNotNull(UserFlow.findText(back.requireView(), "Clips"));
    }
}
