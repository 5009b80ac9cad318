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
        home.findViewById(R.id.lock).performClick();
        PlayerJobs.idle(1);
        assertTrue(presenter.isLocked());
        assertTrue(home.findViewById(R.id.lock).isSelected());
        home.findViewById(R.id.lock).performClick();
        PlayerJobs.idle(1);
        assertFalse(presenter.isLocked());

        // Zoom: each tap moves to the next video mode, stored with the video's history.
        Integer before = presenter.getCurrentVideo().getVideoInfo().getHistoryInfo().getVideoMode();
        home.findViewById(R.id.scale_button).performClick();
        PlayerJobs.idle(1);
        assertNotEquals(before, presenter.getCurrentVideo().getVideoInfo().getHistoryInfo().getVideoMode());

        // Rotation: portrait asks for landscape.
        home.findViewById(R.id.orientation).performClick();
        PlayerJobs.idle(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, home.getRequestedOrientation());

        // Mute: the presenter mutes the player, and the button shows it.
        home.findViewById(R.id.ivMute).performClick();
        PlayerJobs.idle(1);
        assertTrue(presenter.isMuted());
        assertTrue(presenter.playerWrapper.playerManager.isMuted());
        assertTrue(home.findViewById(R.id.ivMute).isSelected());
    }
}
