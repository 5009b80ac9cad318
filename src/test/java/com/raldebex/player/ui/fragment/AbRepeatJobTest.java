package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.host.PhoneDecoders;
import com.raldebex.host.PhoneSurfaceView;
import com.raldebex.pl.ui.controller.views.VideoClipperView;
import com.raldebex.pl.ui.controller.views.VideoControllerView;
import com.raldebex.pl.ui.ui.dialog.VideoSettingDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 22: A-B repeat from the player's More menu: in the repeat panel the strip's handles are
 * dragged to A and B and its start button tapped; played, the video comes back to A each time it
 * passes B. The panel's close button turns repeat off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneSurfaceView.class)
public class AbRepeatJobTest {

    @Test
    public void repeatPanelStartsAndStopsAbRepeat() throws Exception {
        PhoneDecoders.add("mpeg4");
        HomeActivity home = PlayerJobs.home();
        // A clip with a duration (the range strip divides by it), upright as the screen is.
        PlayerJobs.play(home, FFmpegClip.make("clip.mp4", 30, "120x160"));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        VideoControllerView controller = (VideoControllerView) presenter.playerWrapper.controllerView;

        // The user waits for the picture to play before opening the menu.
        PlayerJobs.await(presenter::isPlaying);
        openRepeatPanel(home);
        assertTrue(controller.abRepeatMode);
        // B's handle dragged from the strip's end to 00:20, then A's to 00:10.
        VideoClipperView strip = home.findViewById(R.id.videoClipView);
        drag(strip, strip.getEndClipX() + strip.getCursorWidth() / 2f, at(strip, 20000) + strip.getCursorWidth() / 2f);
        drag(strip, strip.getStartClipX() - strip.getCursorWidth() / 2f, at(strip, 10000) - strip.getCursorWidth() / 2f);
        PlayerJobs.tap(home.findViewById(R.id.ivAbRepeatStart));
        PlayerJobs.idle(1);
        assertTrue(presenter.abRepeatActive);
        assertFalse(controller.abRepeatMode);

        // Played, the video runs on to B and comes back to A, and never runs on past B.
        PlayerJobs.control(home, R.id.play_btn);
        long last = PlayerJobs.playedPosition(presenter), furthest = last;
        boolean backToA = false;
        // A decoding player may fall behind the clock on a busy machine: up to 60 s to come back.
        for (int s = 0; s < 60 && !backToA; s++) {
            PlayerJobs.idle(1);
            long now = PlayerJobs.playedPosition(presenter);
            backToA = furthest > 18000 && now < last && Math.abs(now - 10000) < 1500;
            furthest = Math.max(furthest, now);
            last = now;
        }
        assertTrue("played to " + furthest, backToA && furthest < 21000);

        // While A-B repeat runs, audio-only mode is refused.
        PlayerJobs.control(home, R.id.music);
        assertFalse(presenter.isAudioOnly());

        openRepeatPanel(home);
        PlayerJobs.tap(home.findViewById(R.id.ivAbRepeatClose));
        PlayerJobs.idle(1);
        assertFalse(presenter.abRepeatActive);
    }

    /** Where on the strip (its own x) a handle stands for this time of the video. */
    private static float at(VideoClipperView strip, long millis) {
        return strip.getCursorWidth() + millis * strip.getCountWidth() / (float) strip.getMVideoDuration();
    }

    /** A finger drags along the strip, at its middle, from one x to another (the strip's own x). */
    private static void drag(View strip, float fromX, float toX) {
        // Whole pixels: the strip moves its handle by whole pixels a step.
        PlayerJobs.drag(strip, Math.round(fromX), strip.getHeight() / 2, Math.round(toX), strip.getHeight() / 2);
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
