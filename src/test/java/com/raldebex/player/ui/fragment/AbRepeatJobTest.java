package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.ui.controller.views.VideoControllerView;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 22: A-B repeat from the player's More menu: the repeat panel opens, its start button turns repeat on, close turns it off. */
@RunWith(RobolectricTestRunner.class)
public class AbRepeatJobTest {

    @Test
    public void repeatPanelStartsAndStopsAbRepeat() throws Exception {
        HomeActivity home = PlayerJobs.home();
        // A clip with a duration: the range strip divides by it.
        PlayerJobs.play(home, FFmpegClip.make("clip.mp4"));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        VideoControllerView controller = (VideoControllerView) presenter.playerWrapper.controllerView;

        // The More menu's "A-B repeat" item hands its title to the controller.
        controller.onSettingSelected(home.getString(R.string.video_setting_ab_repeat));
        PlayerJobs.idle(1);
        assertTrue(controller.abRepeatMode);
        home.findViewById(R.id.ivAbRepeatStart).performClick();
        PlayerJobs.idle(1);
        assertTrue(presenter.abRepeatActive);
        assertFalse(controller.abRepeatMode);

        // While A-B repeat runs, audio-only mode is refused.
        home.findViewById(R.id.music).performClick();
        PlayerJobs.idle(1);
        assertFalse(presenter.isAudioOnly());

        controller.onSettingSelected(home.getString(R.string.video_setting_ab_repeat));
        PlayerJobs.idle(1);
        home.findViewById(R.id.ivAbRepeatClose).performClick();
        PlayerJobs.idle(1);
        assertFalse(presenter.abRepeatActive);
    }
}
