package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import app.datasource.impl.HttpSource;
import app.decoder.VideoPlayerPresenter;
import app.download5.DownloadManager;
import app.download5.TaskInfo;
import com.raldebex.app.R;
import com.raldebex.host.PhoneDecoders;
import com.raldebex.host.PhoneSurfaceView;
import com.raldebex.pl.ui.ui.dialog.VideoSettingDialogFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.dialog.AddTaskDialog;
import com.raldebex.player.ui.widget.DownloadProgressView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import loopback.LoopbackServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 7: a network stream (served from loopback), opened by an ison:// video link, plays in the
 * player page through the download manager's local proxy; its time runs in the controls; the
 * player's download button downloads it. Once its first frame shows on the phone (its surface and
 * picture decoder), the More menu's Share sends its link as text (job 44).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneSurfaceView.class)
public class NetworkStreamJobTest {

    @Test
    public void streamUrlPlaysThroughTheLocalProxy() throws Exception {
        PhoneDecoders.add("mpeg4");
        LoopbackServer server = LoopbackServer.start();
        AtomicInteger fetched = new AtomicInteger();
        // A clip long enough to play on while the user watches it (each wait moves the player's clock on).
        byte[] stream = Files.readAllBytes(new File(FFmpegClip.make("stream.mp4", 120).getPath()).toPath());
        server.addHandler("/media/stream.mp4", exchange -> {
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (!head) fetched.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, head ? -1 : stream.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) out.write(stream);
            }
        });
        try {
            String url = server.baseUrl() + "/media/stream.mp4";
            HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("ison://player/video?title=stream&url=" + Uri.encode(url))));
            assertTrue(UserFlow.await(() -> VideoPlayerPresenter.getInstance() != null
                    && VideoPlayerPresenter.getInstance().getCurrentVideo() != null));
            assertEquals(R.id.playerFragment, UserFlow.screen(home));
            VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
            assertEquals(url, presenter.getCurrentVideo().getPath());
            // The player opens the local proxy's URL of the stream, and the proxy fetches it.
            String played = presenter.playerWrapper.playerManager.params.urls[0];
            assertTrue(played, played.startsWith("http://127.0.0.1:") && played.contains("/xdownload/"));
            assertTrue(DownloadManager.instance.isSupportedUrl(played));
            assertTrue(UserFlow.await(() -> fetched.get() > 0));

            timeRunsInTheControls(home, presenter);
            shareSendsTheLink(home, presenter, url);
            downloadFromThePlayer(home, stream);
            chunkedRangeOpenedPartwayHasTheRestsLength(server);
        } finally {
            server.stop();
        }
    }

    /**
     * A server that sends a range chunked (no Content-Length) and gives the size in Content-Range:
     * the stream opened partway has the rest's length, and reading it reaches its end.
     */
    private static void chunkedRangeOpenedPartwayHasTheRestsLength(LoopbackServer server) throws Exception {
        byte[] stream = new byte[1000];
        for (int i = 0; i < stream.length; i++) stream[i] = (byte) i;
        server.addHandler("/media/chunked.mp4", exchange -> {
            int from = Integer.parseInt(exchange.getRequestHeaders().getFirst("Range").replaceAll("\\D*(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-999/1000");
            exchange.sendResponseHeaders(206, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(stream, from, stream.length - from);
            }
        });
        HttpSource source = new HttpSource("chunked", server.baseUrl() + "/media/chunked.mp4", 400, -1, null);
        assertEquals(600, source.open().getContentLength());
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        for (int n; (n = source.read(buffer, 0, buffer.length)) != -1; ) read.write(buffer, 0, n);
        source.close();
        assertArrayEquals(Arrays.copyOfRange(stream, 400, 1000), read.toByteArray());
    }

    /**
     * While the stream plays, the controls that a tap on the picture shows follow it: the seek bar
     * spans the stream's length, and shown again later, its thumb and the elapsed time have moved
     * on to where ExoPlayer plays it.
     */
    private static void timeRunsInTheControls(HomeActivity home, VideoPlayerPresenter presenter) throws Exception {
        PlayerJobs.await(presenter::isPlaying);
        SeekBar bar = home.findViewById(R.id.seekbar);
        TextView elapsed = home.findViewById(R.id.has_played);
        View picture = home.findViewById(R.id.bottom_view);
        if (!bar.isShown()) PlayerJobs.tap(picture);
        assertEquals("02:00", ((TextView) home.findViewById(R.id.duration)).getText().toString());
        assertEquals(120000, bar.getMax(), 500);
        int progress = bar.getProgress();
        String time = elapsed.getText().toString();
        // The controls hide while it plays on; a tap shows them again.
        PlayerJobs.await(() -> !bar.isShown());
        PlayerJobs.tap(picture);
        assertTrue(bar.isShown());
        assertTrue(progress + " -> " + bar.getProgress(), bar.getProgress() >= progress + 2000);
        assertNotEquals(time, elapsed.getText().toString());
        assertEquals(bar.getProgress() / 1000, Integer.parseInt(elapsed.getText().toString().substring(3)));
        assertEquals(PlayerJobs.playedPosition(presenter), bar.getProgress(), 1500);
    }

    /** The picture shows (its first frame takes the cover away); Share sends the link, and the stream plays on. */
    private static void shareSendsTheLink(HomeActivity home, VideoPlayerPresenter presenter, String url) {
        View cover = home.findViewById(R.id.player_iv_video_thumbnail);
        PlayerJobs.await(() -> cover.getVisibility() == View.GONE);
        assertEquals(View.GONE, cover.getVisibility());
        PlayerJobs.control(home, R.id.video_More);
        View share = UserFlow.findText(UserFlow.fragment(home, VideoSettingDialogFragment.class).requireView(),
                home.getString(R.string.video_setting_share));
        while (!share.isClickable()) share = (View) share.getParent();
        PlayerJobs.tap(share);
        Intent chooser = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + url));
        PlayerJobs.idle(1);
        assertEquals(R.id.playerFragment, UserFlow.screen(home));
        assertTrue(presenter.isPlaying());
    }

    /**
     * The controller's download button adds the playing stream from the player (no download limit
     * asked); the download fills the button until it shows done.
     */
    private static void downloadFromThePlayer(HomeActivity home, byte[] stream) throws Exception {
        ViewGroup slot = home.findViewById(R.id.flDownload);
        // The controller hides after a while; the user taps the video and it shows again, with
        // the download button.
        assertTrue(UserFlow.await(() -> slot.getVisibility() != View.VISIBLE));
        PlayerJobs.tap(home.findViewById(R.id.bottom_view));
        assertTrue(UserFlow.await(() -> slot.getVisibility() == View.VISIBLE && slot.getChildCount() == 1));
        DownloadProgressView button = (DownloadProgressView) slot.getChildAt(0);
        assertEquals(0, button.getStatus());
        PlayerJobs.tap(button);
        assertTrue(UserFlow.await(() -> ShadowDialog.getLatestDialog() instanceof AddTaskDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog add = ShadowDialog.getLatestDialog();
        PlayerJobs.tap(add.findViewById(R.id.llDownloads));
        assertEquals(R.id.playerFragment, UserFlow.screen(home));
        assertTrue(UserFlow.await(() -> button.getStatus() == 2));
        List<TaskInfo> tasks = DownloadManager.instance.getAllTasks();
        assertEquals(1, tasks.size());
        File file = new File(tasks.get(0).getFileDir(), tasks.get(0).getFileName());
        assertArrayEquals(stream, Files.readAllBytes(file.toPath()));
    }
}
