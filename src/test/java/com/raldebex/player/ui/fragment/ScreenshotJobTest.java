package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Job 21: the player's screenshot button saves the picture at the playing position as a JPEG
 * through the media store and has it scanned; a toast tells where. Robolectric's players draw no
 * frames, so the capture falls to the file's frame at that position (MediaMetadataRetriever,
 * closest sync frame); the host hands the retriever the clip's frame that the ffmpeg program decodes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotJobTest {

    @Test
    public void screenshotButtonSavesTheFrame() throws Exception {
        HomeActivity home = PlayerJobs.home();
        VideoInfo clip = FFmpegClip.make("shot.mp4");
        syncFrames(clip);
        PlayerJobs.play(home, clip);
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        FFmpegClip.await(presenter::isPrepared);

        PlayerJobs.control(home, R.id.ivScreenShot);
        FFmpegClip.await(() -> scannedShot() != null && ShadowToast.getTextOfLatestToast() != null);
        assertTrue(scannedShot().length() > 0);
        // The media store took the picture: the toast tells where it was saved.
        assertEquals(home.getString(R.string.video_saved_to) + scannedShot().getPath(), ShadowToast.getTextOfLatestToast());
    }

    /** The JPEG the app had the media scanner index (MediaStore's file or, failing it, its own). */
    private static File scannedShot() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
                .map(i -> new File(i.getData().getPath()))
                .filter(f -> f.getName().endsWith(".jpg") && f.isFile())
                .findFirst().orElse(null);
    }

    /**
     * The clip's one sync frame (ffmpeg decodes it): the closest sync frame at any time, also past
     * the end that Robolectric's clock lets the player's position run to (a minute covers it).
     */
    private static void syncFrames(VideoInfo clip) throws Exception {
        File frame = new File(clip.getPath() + ".png");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", clip.getPath(), "-frames:v", "1",
                frame.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        Bitmap first = BitmapFactory.decodeFile(frame.getPath());
        assertNotNull(first);
        for (long ms = 0; ms <= 60_000; ms++) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), ms * 1000, first);
        }
    }
}
