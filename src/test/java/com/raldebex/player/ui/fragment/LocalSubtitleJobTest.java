package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.fragment.app.Fragment;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.subtitle.ui.SubtitleSettingDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: a local subtitle file chosen in the player's subtitle panel is loaded, and its timing shifted. */
@RunWith(RobolectricTestRunner.class)
public class LocalSubtitleJobTest {

    @Test
    public void subtitleFileIsLoadedAndShifted() throws Exception {
        HomeActivity home = PlayerJobs.home();
        VideoInfo video = PlayerJobs.videoFile("film.mp4");
        File srt = new File(new File(video.getPath()).getParentFile(), "film.srt");
        Files.write(srt.toPath(), "1\n00:00:00,500 --> 00:00:01,500\nHello\n\n".getBytes(StandardCharsets.UTF_8));
        PlayerJobs.play(home, video);
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();

        home.findViewById(R.id.ivSubTitle).performClick();
        PlayerJobs.idle(1);
        SubtitleSettingDialogFragment panel = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SubtitleSettingDialogFragment) panel = (SubtitleSettingDialogFragment) f;
        }
        assertNotNull(panel);

        // "+" in the panel shifts the subtitles by 0.1 s.
        View plus = panel.requireView().findViewById(R.id.pvPlus);
        long now = SystemClock.uptimeMillis();
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        PlayerJobs.idle(1);
        VideoHistoryInfo history = presenter.getCurrentVideo().getVideoInfo().getHistoryInfo();
        assertEquals(Long.valueOf(100), history.getSubbtitleOffset());

        // The file picker hands the chosen file back to the panel: it becomes the video's subtitle,
        // with the offset kept.
        panel.selectFileCallback(srt);
        PlayerJobs.idle(1);
        assertEquals(srt.getAbsolutePath(), history.getSubbtitlePath());
        assertEquals(Long.valueOf(100), history.getSubbtitleOffset());
    }
}
