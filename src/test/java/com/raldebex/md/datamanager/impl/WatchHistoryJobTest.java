package com.raldebex.md.datamanager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.CommonVideoListFragment;
import com.raldebex.player.ui.fragment.FFmpegClip;
import com.raldebex.player.ui.fragment.PlayerJobs;
import java.util.concurrent.Executors;
import media2.MediaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 27: a played video enters the watch history, which the drawer's History page lists; a tap
 * on its row plays it on from where it was left; the page's clear button, confirmed, empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryJobTest {

    @Test
    public void playedVideoShowsOnTheHistoryPageUntilCleared() throws Exception {
        HomeActivity home = PlayerJobs.home();
        VideoInfo video = FFmpegClip.make("holiday.mp4", 30);
        PlayerJobs.play(home, video);
        PlayerJobs.await(VideoPlayerPresenter.getInstance()::isPlaying);
        PlayerJobs.idle(8);
        long left = PlayerJobs.playedPosition(VideoPlayerPresenter.getInstance());
        assertTrue("left at " + left, left > 5000);
        // Back from the player to the folder's list, then back to the home page with the drawer.
        PlayerJobs.backToList(home);
        View window = home.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));

        PlayerJobs.tapInDrawer(home, home.getString(R.string.history));
        PlayerJobs.await(() -> UserFlow.screen(home) == R.id.listDetail);
        assertEquals(R.id.listDetail, UserFlow.screen(home));
        CommonVideoListFragment page = UserFlow.fragment(home, CommonVideoListFragment.class);
        PlayerJobs.await(() -> UserFlow.findText(page.requireView(), "holiday") != null);
        assertNotNull(UserFlow.findText(page.requireView(), "holiday"));

        // A tap on its row plays the video on from where it was left.
        UserFlow.tapText(page.requireView(), "holiday");
        PlayerJobs.await(() -> UserFlow.screen(home) == R.id.playerFragment && VideoPlayerPresenter.getInstance().isPrepared());
        long resumed = PlayerJobs.playedPosition(VideoPlayerPresenter.getInstance());
        assertTrue("left at " + left + ", resumed at " + resumed, resumed > left - 1000 && resumed < left + 5000);
        PlayerJobs.backToList(home);

        ImageView clear = image(page.requireView(), R.drawable.ic_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        PlayerJobs.tap(clear);
        UserFlow.idle();
        PlayerJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive));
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
