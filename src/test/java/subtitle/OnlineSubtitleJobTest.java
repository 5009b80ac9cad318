package subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.decoder.VideoPlayerPresenter;

import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.subtitle.ui.SubtitleOnlineDialog;
import com.raldebex.pl.ui.subtitle.ui.SubtitleOnlineSelectDialog;
import com.raldebex.pl.ui.subtitle.ui.SubtitleSettingDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.fragment.PlayerJobs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import loopback.LoopbackServer;
import loopback.SubtitleService;

/**
 * Job 14: in the player, the subtitle panel's "online" search takes its language from the app's
 * subtitle language list (English, the phone's language), finds the one English subtitle of the
 * three that the subtitle service (loopback) holds for the video's title, and the subtitle picked
 * in the results is saved under the video's name, unpacked, and becomes the video's subtitle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OnlineSubtitleJobTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private LoopbackServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty(SubtitleService.SUBTITLE_HOST);
    }

    @Test
    public void subtitleFoundOnlineBecomesTheVideosSubtitle() throws Exception {
        File held = dir.newFolder("held");
        String srt = "1\n00:00:00,000 --> 00:00:02,000\nHello\n";
        Files.write(new File(held, "big.buck.bunny.eng.srt").toPath(), srt.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(held, "big.buck.bunny.spa.srt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(held, "sintel.eng.srt").toPath(), "y".getBytes(StandardCharsets.UTF_8));
        server = LoopbackServer.start();
        SubtitleService.attach(server, held);

        HomeActivity home = PlayerJobs.home();
        VideoInfo video = PlayerJobs.videoFile("Big Buck Bunny.mp4");
        PlayerJobs.play(home, video);
        PlayerJobs.control(home, R.id.ivSubTitle);
        SubtitleSettingDialogFragment panel = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SubtitleSettingDialogFragment) panel = (SubtitleSettingDialogFragment) f;
        }
        assertNotNull(panel);
        PlayerJobs.tap(panel.requireView().findViewById(R.id.tvOnLineSubtitle));
        PlayerJobs.idle(1);
        Dialog online = ShadowDialog.getLatestDialog();
        assertTrue(online instanceof SubtitleOnlineDialog);
        PlayerJobs.await(() -> ((TextView) online.findViewById(R.id.tvLanguageSelect)).getText().length() > 0);
        assertEquals("English", ((TextView) online.findViewById(R.id.tvLanguageSelect)).getText().toString());

        // The loading dialog's spinner (SubtitleLoadingView) runs on after the dialog closes; its
        // frames come as the clock is moved, so that the main looper's idle ends.
        ShadowChoreographer.setPaused(true);
        PlayerJobs.tap(online.findViewById(R.id.tvSearch));
        PlayerJobs.await(() -> ShadowDialog.getLatestDialog() instanceof SubtitleOnlineSelectDialog);
        Dialog results = ShadowDialog.getLatestDialog();
        assertTrue(results instanceof SubtitleOnlineSelectDialog);
        RecyclerView list = results.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        PlayerJobs.await(() -> list.getChildCount() > 0);
        PlayerJobs.tap(list.getChildAt(0));
        PlayerJobs.tap(results.findViewById(R.id.tvOK));

        // Saved under the video's name and the subtitle's (beside the video, or in the app's
        // Movies folder where storage is scoped), then given to the player.
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        PlayerJobs.await(() -> presenter.getCurrentVideo().getVideoInfo().getHistoryInfo().getSubbtitlePath() != null);
        String saved = presenter.getCurrentVideo().getVideoInfo().getHistoryInfo().getSubbtitlePath();
        assertNotNull(saved);
        assertTrue(saved, new File(saved).getName().startsWith("Big Buck Bunny."));
        assertTrue(saved, saved.endsWith(".big.buck.bunny.eng.srt"));
        assertEquals(srt, new String(Files.readAllBytes(new File(saved).toPath()), StandardCharsets.UTF_8));
    }
}
