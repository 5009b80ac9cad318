package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import app.audio3.AudioDetachResult;
import app.audio3.AudioTrackExtractor;
import app.audioplayer.SharedPrefs;
import app.billing.BillingManager;
import app.config3.ConfigManager;
import app.decoder.VideoPlayerPresenter;
import com.google.gson.JsonObject;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.dialog.VipGuideDialog;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import loopback.LoopbackServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

/**
 * Job 34: in audio mode the player's "save to MP3" button converts the video's sound to an MP3 in
 * Download (the machine's ffmpeg program stands in for the native FFmpeg) and has it scanned; the
 * daily quota (one a day) then refuses the next with the VIP guide, billing being unpaid. The
 * video's sound is Dolby (E-AC-3), which the remote config lets the app convert once three days
 * have passed since its install, here four days ago and before the phone last restarted.
 */
@RunWith(RobolectricTestRunner.class)
public class Mp3ConvertJobTest {
    private static LoopbackServer server;

    /** Before the Application is created: its RemoteConfigTask fetches from loopback. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = LoopbackServer.start();
        JsonObject eac3 = new JsonObject();
        eac3.addProperty("is_support", true);
        eac3.addProperty("silence_day", 3);
        server.remoteConfig.put("app_ui", "eac3_config", eac3);
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void saveToMp3ConvertsOnceADayThenShowsVipGuide() throws Exception {
        // Installed four days ago, when the phone had been up five days; it has restarted since.
        SharedPrefs.putLong2("app_install_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4));
        SharedPrefs.putLong2("app_install_time_elapsed_real_time", TimeUnit.DAYS.toMillis(5));
        assertTrue(UserFlow.await(() -> ConfigManager.INSTANCE.getSection("app_ui", "eac3_config").getBoolean("is_support", false)));
        HomeActivity home = PlayerJobs.home();
        VideoInfo clip = FFmpegClip.make("clip.mp4", 2, "160x120", "eac3");
        // A phone's media extractor reads the clip's sound track as E-AC-3.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_EAC3, 44100, 1), new byte[0]);
        View player = PlayerJobs.play(home, clip).requireView();
        PlayerJobs.control(home, R.id.music);
        TextView download = player.findViewById(R.id.tvDownload);
        File mp3 = new File(Environment.getExternalStorageDirectory(), "Download/clip.mp3");

        convertsTheVideo(download, mp3);
        quotaRefusesTheNextOfTheDay(download, mp3);
        extractorCopiesTheSoundWithoutFFmpeg(clip);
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

    /** A phone without FFmpeg copies the sound track through its media extractor, which may give no max input size. */
    private void extractorCopiesTheSoundWithoutFFmpeg(VideoInfo clip) throws Exception {
        File copy = new File(clip.getPath().replace(".mp4", "-aac.mp4"));
        Files.copy(new File(clip.getPath()).toPath(), copy.toPath());
        MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        sound.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(copy.getPath()), sound, new byte[64]);
        File out = new File(copy.getParentFile(), "clip-aac.m4a");
        AudioDetachResult result = new AudioTrackExtractor(copy.getPath(), out.getPath(), null).run(RuntimeEnvironment.getApplication());
        assertEquals(result.getMessage(), 1, result.getCode());
    }
}
