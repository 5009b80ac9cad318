package com.raldebex.md.datamanager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.CommonVideoListFragment;
import com.raldebex.player.ui.fragment.PlayerJobs;
import java.util.concurrent.Executors;
import media2.MediaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 27: a played video enters the watch history, which the drawer's History page lists; the
 * page's clear button, confirmed, empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryJobTest {

    @Test
    public void playedVideoShowsOnTheHistoryPageUntilCleared() throws Exception {
        HomeActivity home = PlayerJobs.home();
        VideoInfo video = PlayerJobs.videoFile("holiday.mp4");
        PlayerJobs.play(home, video);
        // Back from the player to the folder's list, then back to the home page with the drawer.
        PlayerJobs.backToList(home);
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));

        if (!home.isDrawerOpen()) home.toggleDrawer();
        UserFlow.idle();
        UserFlow.tapText(home.getWindow().getDecorView(), home.getString(R.string.history));
        PlayerJobs.await(() -> UserFlow.screen(home) == R.id.listDetail);
        assertEquals(R.id.listDetail, UserFlow.screen(home));
        CommonVideoListFragment page = UserFlow.fragment(home, CommonVideoListFragment.class);
        PlayerJobs.await(() -> UserFlow.findText(page.requireView(), "holiday") != null);
        assertNotNull(UserFlow.findText(page.requireView(), "holiday"));

        ImageView clear = image(page.requireView(), R.drawable.ic_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        UserFlow.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        PlayerJobs.await(() -> UserFlow.findText(page.requireView(), "holiday") == null);
        assertNull(UserFlow.findText(page.requireView(), "holiday"));
        assertEquals(View.GONE, clear.getVisibility());
        // Gone from the store too, not only from the page (Room refuses the main thread).
        assertTrue(Executors.newSingleThreadExecutor()
                .submit(() -> MediaManager.getVideoDataManager().getRepository().queryRecentPlayVideos().isEmpty()).get());
    }

    /** The image view that shows the drawable. */
    private static ImageView image(View view, int drawable) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) return (ImageView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = image(((ViewGroup) view).getChildAt(i), drawable);
            if (found != null) return found;
        }
        return null;
    }
}
