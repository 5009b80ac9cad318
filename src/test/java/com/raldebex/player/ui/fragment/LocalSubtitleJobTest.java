package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.subtitle.ui.SubtitleCustomizationDialogFragment;
import com.raldebex.pl.ui.subtitle.ui.SubtitleSettingDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 13: in the player's subtitle panel "open file" picks a .srt next to the video; it becomes
 * the video's subtitle, and the panel then shifts its timing and opens its style.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LocalSubtitleJobTest {

    @Test
    public void pickedSubtitleIsLoadedThenShifted() throws Exception {
        VideoInfo video = PlayerJobs.videoFile("film.mp4");
        File srt = new File(new File(video.getPath()).getParentFile(), "film.srt");
        Files.write(srt.toPath(), "1\n00:00:00,500 --> 00:00:01,500\nHello\n\n".getBytes(StandardCharsets.UTF_8));
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, video);
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();

        SubtitleSettingDialogFragment panel = panel(home);
        PlayerJobs.tap(panel.requireView().findViewById(R.id.tvOpenFile));
        PlayerJobs.idle(1);
        // The app's own file picker opens at the video's folder.
        Dialog files = ShadowDialog.getLatestDialog();
        View row = UserFlow.findText(files.getWindow().getDecorView(), "film.srt");
        assertNotNull(row);
        while (!row.isClickable()) row = (View) row.getParent();
        PlayerJobs.tap(row);
        PlayerJobs.idle(1);
        VideoHistoryInfo history = presenter.getCurrentVideo().getVideoInfo().getHistoryInfo();
        assertEquals(srt.getAbsolutePath(), history.getSubbtitlePath());
        assertTrue(presenter.hasSubtitleSelected());

        // The panel again: it names the file; "+" shifts the subtitles by 0.1 s.
        panel = panel(home);
        assertEquals("film.srt", ((TextView) panel.requireView().findViewById(R.id.tvCurSubtitleName)).getText().toString());
        PlayerJobs.tap(panel.requireView().findViewById(R.id.pvPlus));
        PlayerJobs.idle(1);
        assertEquals(Long.valueOf(100), history.getSubbtitleOffset());
        assertEquals("0.1s", ((TextView) panel.requireView().findViewById(R.id.tvSyncTime)).getText().toString());
        // Its style.
        PlayerJobs.tap(panel.requireView().findViewById(R.id.tvCustomization));
        assertNotNull(UserFlow.fragment(home, SubtitleCustomizationDialogFragment.class));
    }

    /** The player's subtitle button opens the subtitle panel. */
    private static SubtitleSettingDialogFragment panel(HomeActivity home) {
        PlayerJobs.control(home, R.id.ivSubTitle);
        SubtitleSettingDialogFragment panel = UserFlow.fragment(home, SubtitleSettingDialogFragment.class);
        assertNotNull(panel);
        return panel;
    }
}
