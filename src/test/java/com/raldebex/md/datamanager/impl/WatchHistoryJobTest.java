package com.raldebex.md.datamanager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.CommonVideoListFragment;
import com.raldebex.player.ui.fragment.PlayerJobs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: a played video enters the watch history, which the drawer's History page lists. */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryJobTest {

    @Test
    public void playedVideoShowsOnTheHistoryPage() throws Exception {
        HomeActivity home = PlayerJobs.home();
        VideoInfo video = PlayerJobs.videoFile("holiday.mp4");
        PlayerJobs.play(home, video);
        PlayerJobs.idle(3);
        home.getOnBackPressedDispatcher().onBackPressed();
        PlayerJobs.await(() -> UserFlow.screen(home) == R.id.home_dest);

        if (!home.isDrawerOpen()) home.toggleDrawer();
        UserFlow.idle();
        UserFlow.tapText(home.getWindow().getDecorView(), home.getString(R.string.history));
        PlayerJobs.await(() -> UserFlow.screen(home) == R.id.listDetail);
        assertEquals(R.id.listDetail, UserFlow.screen(home));
        CommonVideoListFragment page = UserFlow.fragment(home, CommonVideoListFragment.class);
        PlayerJobs.await(() -> UserFlow.findText(page.requireView(), "holiday") != null);
        assertNotNull(UserFlow.findText(page.requireView(), "holiday"));
    }
}
