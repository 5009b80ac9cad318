package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.ui.controller.views.VideoControllerView;
import com.raldebex.pl.ui.ui.dialog.VideoSettingDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 22: A-B repeat from the player's More menu: the repeat panel opens, a tap on its start button turns repeat on, on close turns it off. */
@RunWith(RobolectricTestRunner.class)
public class AbRepeatJobTest {

    @Test
    public void repeatPanelStartsAndStopsAbRepeat() throws Exception {
        HomeActivity home = PlayerJobs.home();
        // A clip with a duration: the range strip divides by it.
        PlayerJobs.play(home, FFmpegClip.make("clip.mp4"));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        VideoControllerView controller = (VideoControllerView) presenter.playerWrapper.controllerView;

        openRepeatPanel(home);
        assertTrue(controller.abRepeatMode);
        PlayerJobs.tap(home.findViewById(R.id.ivAbRepeatStart));
        PlayerJobs.idle(1);
        assertTrue(presenter.abRepeatActive);
        assertFalse(controller.abRepeatMode);

        // While A-B repeat runs, audio-only mode is refused.
        PlayerJobs.control(home, R.id.music);
        assertFalse(presenter.isAudioOnly());

        openRepeatPanel(home);
        PlayerJobs.tap(home.findViewById(R.id.ivAbRepeatClose));
        PlayerJobs.idle(1);
        assertFalse(presenter.abRepeatActive);
    }

    /** The player's More menu, then its "A-B repeat" row: the repeat panel opens. */
    private static void openRepeatPanel(HomeActivity home) {
        PlayerJobs.control(home, R.id.video_More);
        View row = UserFlow.findText(UserFlow.fragment(home, VideoSettingDialogFragment.class).requireView(),
                home.getString(R.string.video_setting_ab_repeat));
        while (!row.isClickable()) row = (View) row.getParent();
        PlayerJobs.tap(row);
        PlayerJobs.idle(1);
    }
}
