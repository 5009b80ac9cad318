package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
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
 * the video's subtitle and its cues show at their times, also with the controls hidden. The
 * panel's timing shift moves the cues and leaves the video where it is; a colour swatch of the
 * subtitle's style colours the cue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LocalSubtitleJobTest {

    @Test
    public void pickedSubtitleShowsShiftsAndTakesItsColour() throws Exception {
        // A clip whose position follows the clock (on a loaded machine it may step back a little
        // as the player's thread catches up; a seek to the shift's value moves it back seconds).
        VideoInfo video = FFmpegClip.make("film.mp4", 60);
        File srt = new File(new File(video.getPath()).getParentFile(), "film.srt");
        Files.write(srt.toPath(), ("1\n00:00:10,000 --> 00:00:12,000\nHello\n\n"
                + "2\n00:00:30,000 --> 00:00:35,000\nWorld\n\n").getBytes(StandardCharsets.UTF_8));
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
        long before = presenter.playerWrapper.getCurrentPosition();
        PlayerJobs.tap(row);
        PlayerJobs.idle(1);
        assertTrue(presenter.playerWrapper.getCurrentPosition() > before - 1000);
        VideoHistoryInfo history = presenter.getCurrentVideo().getVideoInfo().getHistoryInfo();
        assertEquals(srt.getAbsolutePath(), history.getSubbtitlePath());
        assertTrue(presenter.hasSubtitleSelected());
        // With the controls hidden, the first cue shows at its time.
        assertTrue(UserFlow.await(() -> !home.findViewById(R.id.ivSubTitle).isShown()));
        assertTrue(UserFlow.await(() -> "Hello".equals(cue(home))));

        // The panel again: it names the file; ten taps on "+" shift the subtitles by 1 s, not the video.
        panel = panel(home);
        assertEquals("film.srt", ((TextView) panel.requireView().findViewById(R.id.tvCurSubtitleName)).getText().toString());
        before = presenter.playerWrapper.getCurrentPosition();
        for (int i = 0; i < 10; i++) PlayerJobs.tap(panel.requireView().findViewById(R.id.pvPlus));
        assertEquals(Long.valueOf(1000), history.getSubbtitleOffset());
        assertEquals("1.0s", ((TextView) panel.requireView().findViewById(R.id.tvSyncTime)).getText().toString());
        assertTrue(presenter.playerWrapper.getCurrentPosition() > before - 1000);
        PlayerJobs.tap(panel.requireView().findViewById(R.id.ivClose));
        // The second cue shows a second after its time.
        assertTrue(UserFlow.await(() -> "World".equals(cue(home))));
        assertTrue(presenter.playerWrapper.getCurrentPosition() >= 31_000);

        // Its style: a tap on the red swatch colours the cue.
        panel = panel(home);
        PlayerJobs.tap(panel.requireView().findViewById(R.id.tvCustomization));
        SubtitleCustomizationDialogFragment style = UserFlow.fragment(home, SubtitleCustomizationDialogFragment.class);
        assertNotNull(style);
        RecyclerView swatches = style.requireView().findViewById(R.id.recyclerView);
        PlayerJobs.tap(swatches.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(Color.parseColor("#FF3B30"), ((TextView) home.findViewById(R.id.player_ui_subtitle)).getCurrentTextColor());
    }

    /** The cue the player shows over the video, or null. */
    private static String cue(HomeActivity home) {
        TextView cue = home.findViewById(R.id.player_ui_subtitle);
        return cue != null && cue.isShown() ? cue.getText().toString() : null;
    }

    /** The player's subtitle button opens the subtitle panel. */
    private static SubtitleSettingDialogFragment panel(HomeActivity home) {
        PlayerJobs.control(home, R.id.ivSubTitle);
        SubtitleSettingDialogFragment panel = UserFlow.fragment(home, SubtitleSettingDialogFragment.class);
        assertNotNull(panel);
        return panel;
    }
}
