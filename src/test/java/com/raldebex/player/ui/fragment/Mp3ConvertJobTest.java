package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import app.billing.BillingManager;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.dialog.VipGuideDialog;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Job 34: in audio mode the player's "save to MP3" button converts the video's sound to an MP3 in
 * Download (the machine's ffmpeg program stands in for the native FFmpeg) and has it scanned; the
 * daily quota (one a day) then refuses the next with the VIP guide, billing being unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class Mp3ConvertJobTest {

    @Test
    public void saveToMp3ConvertsOnceADayThenShowsVipGuide() throws Exception {
        HomeActivity home = PlayerJobs.home();
        View player = PlayerJobs.play(home, FFmpegClip.make("clip.mp4")).requireView();
        PlayerJobs.control(home, R.id.music);
        TextView download = player.findViewById(R.id.tvDownload);
        File mp3 = new File(Environment.getExternalStorageDirectory(), "Download/clip.mp3");

        convertsTheVideo(download, mp3);
        quotaRefusesTheNextOfTheDay(download, mp3);
    }

    private void convertsTheVideo(TextView download, File mp3) {
        Application app = RuntimeEnvironment.getApplication();
        PlayerJobs.tap(download);
        FFmpegClip.await(() -> download.getText().toString().equals(app.getString(R.string.open_in_music)));
        assertTrue(mp3.length() > 0);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(mp3).equals(i.getData())));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mp3.getPath()));
    }

    /** The user deletes the MP3 and asks again the same day: the quota refuses and the VIP guide shows. */
    private void quotaRefusesTheNextOfTheDay(TextView download, File mp3) {
        assertTrue(mp3.delete());
        assertFalse(VideoPlayerPresenter.getInstance().isAudioFile());
        Dialog before = ShadowDialog.getLatestDialog();

        PlayerJobs.tap(download);
        PlayerJobs.idle(1);
        assertFalse(BillingManager.INSTANCE.hasPremiumAccess());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != before && shown instanceof VipGuideDialog && shown.isShowing());
        assertFalse(mp3.exists());
    }
}
