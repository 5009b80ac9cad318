package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the player's screen controls — lock, zoom, rotation, mute — each tapped on the player page. */
@RunWith(RobolectricTestRunner.class)
public class ScreenControlsJobTest {

    @Test
    public void lockZoomRotateAndMute() throws Exception {
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, PlayerJobs.videoFile("clip.mp4"));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();

        // Lock: the screen ignores gestures until unlocked with the same button.
        PlayerJobs.control(home, R.id.lock);
        assertTrue(presenter.isLocked());
        assertTrue(home.findViewById(R.id.lock).isSelected());
        PlayerJobs.control(home, R.id.lock);
        assertFalse(presenter.isLocked());

        // Zoom: each tap moves to the next video mode, stored with the video's history.
        Integer before = presenter.getCurrentVideo().getVideoInfo().getHistoryInfo().getVideoMode();
        PlayerJobs.control(home, R.id.scale_button);
        assertNotEquals(before, presenter.getCurrentVideo().getVideoInfo().getHistoryInfo().getVideoMode());

        // Rotation: portrait asks for landscape.
        PlayerJobs.control(home, R.id.orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, home.getRequestedOrientation());

        // Mute: the presenter mutes the player, and the button shows it.
        PlayerJobs.control(home, R.id.ivMute);
        assertTrue(presenter.isMuted());
        assertTrue(presenter.playerWrapper.playerManager.isMuted());
        assertTrue(home.findViewById(R.id.ivMute).isSelected());
    }
}
