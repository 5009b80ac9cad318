package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.pl.base.widget.SmoothProgressBar;
import com.raldebex.pl.ui.controller.views.VideoControllerView;
import com.raldebex.player.ui.activity.HomeActivity;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 23: the More menu's "cut" (its call to the controller; the first commit's host hides the item
 * for local files) opens the clip range; its Cancel closes it; confirming it with "video" saves a clip, with "GIF" a GIF,
 * in Download, and the recorder then tells where it was saved and offers to share it (the machine's
 * ffmpeg program stands in for the native FFmpeg).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCutJobTest {

    @Test
    public void cutSavesAClipThenAGif() throws Exception {
        HomeActivity home = PlayerJobs.home();
        PlayerJobs.play(home, FFmpegClip.make("cut.mp4"));
        VideoControllerView controller = (VideoControllerView) VideoPlayerPresenter.getInstance().playerWrapper.controllerView;
        // Cancel closes the range, nothing saved.
        controller.onSettingSelected(home.getString(R.string.video_setting_cut));
        PlayerJobs.idle(1);
        PlayerJobs.tap(controller.getRepeatView().findViewById(R.id.tvCancel));
        assertFalse(controller.getRepeatView().isShown());
        assertNull(saved(new File(Environment.getExternalStorageDirectory(), "Download"), ""));
        record(home, controller, R.id.rbVideo, ".mp4");
        record(home, controller, R.id.rbGif, ".gif");
        newRunWhileTheBarFadesShowsItFully(controller.getRecorderView().findViewById(R.id.progressBar));
    }

    /**
     * The recorder's progress bar: a run that starts while the last run's finish still fades the
     * bar out shows it at full strength again.
     */
    private static void newRunWhileTheBarFadesShowsItFully(SmoothProgressBar bar) {
        // Frames come as the clock is moved, so that the fade is seen part way.
        ShadowChoreographer.setPaused(true);
        bar.setSmoothProgress(5);
        bar.setSmoothProgress(100);
        for (int i = 0; i < 40 && bar.getAlpha() > 0.9f; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(bar.getAlpha() < 0.9f && bar.getVisibility() == View.VISIBLE);
        bar.setSmoothProgress(5);
        assertEquals(1f, bar.getAlpha(), 0f);
    }

    private void record(HomeActivity home, VideoControllerView controller, int kind, String suffix) {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        controller.onSettingSelected(home.getString(R.string.video_setting_cut));
        PlayerJobs.idle(1);
        View range = controller.getRepeatView();
        PlayerJobs.tap(range.findViewById(kind));
        PlayerJobs.tap(range.findViewById(R.id.tvConfirm));
        View recorder = controller.getRecorderView();
        FFmpegClip.await(() -> saved(download, suffix) != null && recorder.findViewById(R.id.rvShare).isShown());
        assertTrue(saved(download, suffix).length() > 0);
        assertEquals("Saved to Download", ((TextView) recorder.findViewById(R.id.tvTip)).getText().toString());
        PlayerJobs.tap(recorder.findViewById(R.id.tvConfirm));
        PlayerJobs.idle(1);
    }

    private static File saved(File dir, String suffix) {
        File[] files = dir.listFiles((d, name) -> name.startsWith("cut_") && name.endsWith(suffix));
        return files == null || files.length == 0 ? null : files[0];
    }
}
