package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.ui.ui.dialog.VideoRateDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 19: playback speed. The speed button's dialog sets the speed the video plays at.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSpeedJobTest {

    @Test
    public void speedDialogSetsTheVideosSpeed() throws Exception {
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, FFmpegClip.make("clip.mp4", 30));
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        PlayerJobs.await(presenter::isPlaying);

        PlayerJobs.control(home, R.id.rate_video);
        VideoRateDialogFragment dialog = UserFlow.fragment(home, VideoRateDialogFragment.class);
        assertNotNull(dialog);
        View row = UserFlow.findText(dialog.requireView().findViewById(R.id.rateRecycle), "2x");
        // Its rows read on its panel (over a white page, the worst case for white text).
        int panel = ((GradientDrawable) dialog.requireDialog().getWindow().getDecorView().getBackground()).getColor().getDefaultColor();
        int text = ((TextView) UserFlow.findText(dialog.requireView(), "1.5x")).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(text, ColorUtils.compositeColors(panel, Color.WHITE)) >= 4.5);
        while (!row.isClickable()) row = (View) row.getParent();
        PlayerJobs.tap(row);
        PlayerJobs.idle(1);
        assertEquals(2.0f, presenter.getSpeed(), 0f);

        // The video plays at that speed: 4 s of the clock move it on about 8 s.
        long start = PlayerJobs.playedPosition(presenter);
        PlayerJobs.idle(4);
        long played = PlayerJobs.playedPosition(presenter) - start;
        assertTrue("played " + played + " ms in 4 s", played > 6500 && played < 9500);
    }
}
