package app.dl.bt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import app.download5.CheckResult;
import app.download5.DownloadManager;
import app.download5.TaskInfo;
import com.raldebex.app.R;
import com.raldebex.dl.bt.TorrentFileFetcher;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.dialog.AddTaskDialog;
import com.raldebex.player.ui.fragment.PlayerJobs;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libtorrent4j.SessionManager;
import org.libtorrent4j.SessionParams;
import org.libtorrent4j.SettingsPack;
import org.libtorrent4j.TcpEndpoint;
import org.libtorrent4j.TorrentFlags;
import org.libtorrent4j.TorrentInfo;
import org.libtorrent4j.swig.add_torrent_params;
import org.libtorrent4j.swig.error_code;
import org.libtorrent4j.swig.torrent_handle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11: a .torrent opened from another app (a file manager's VIEW) reaches the launcher; the
 * app verifies it, offers the add-task dialog, and its "Download" fetches the file through the
 * app's download manager and BT engine from a peer the test seeds on loopback; the downloads
 * screen lists it. Where libtorrent's native library is not served (Arm), the engine is not
 * installed: the app answers the torrent "not install bt module" and offers no download.
 */
@RunWith(RobolectricTestRunner.class)
public class TorrentJobTest {

    @Test
    public void torrentOpenedFromAnotherAppIsDownloaded() throws Exception {
        byte[] body = new byte[300_000];
        new Random(3).nextBytes(body);
        File seedDir = Files.createTempDirectory("seed").toFile();
        Files.write(new File(seedDir, "clip.mp4").toPath(), body);
        byte[] meta = metaInfo("clip.mp4", body);
        File torrent = new File(Environment.getExternalStorageDirectory(), "Download/clip.torrent");
        torrent.getParentFile().mkdirs();
        Files.write(torrent.toPath(), meta);

        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(torrent), "application/x-bittorrent"));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.downloadsFragment));

        // A torrent fetched over HTTP whose transfer breaks off halfway is not kept as the cached
        // torrent: the next fetch of the same link downloads it whole.
        ServerSocket web = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            for (int sent : new int[] {meta.length / 2, meta.length}) {
                try (Socket client = web.accept()) {
                    InputStream in = client.getInputStream();
                    for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0; ) last = last << 8 | b;
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + meta.length + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                    out.write(meta, 0, sent);
                } catch (IOException ignored) {
                }
            }
        }).start();
        String link = "http://127.0.0.1:" + web.getLocalPort() + "/clip.torrent";
        assertThrows(Exception.class, () -> TorrentFileFetcher.INSTANCE.downloadHttp(link));
        assertArrayEquals(meta, Files.readAllBytes(TorrentFileFetcher.INSTANCE.downloadHttp(link).toPath()));
        web.close();

        if (!BtDownloadManager.INSTANCE.isReady()) {
            // The verifying dialog closes on the check's answer, and no add-task dialog follows.
            assertTrue(UserFlow.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
            assertFalse(ShadowDialog.getLatestDialog() instanceof AddTaskDialog);
            CheckResult check = (CheckResult) BuildersKt.runBlocking(Dispatchers.getIO(),
                    (scope, cont) -> BtDownloadManager.INSTANCE.checkByTorrent(torrent.getAbsolutePath(), cont));
            assertEquals("not install bt module", check.resultMsg);
            assertTrue(DownloadManager.instance.getAllTasks().isEmpty());
            return;
        }
        assertTrue(UserFlow.await(() -> ShadowDialog.getLatestDialog() instanceof AddTaskDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog add = ShadowDialog.getLatestDialog();
        // The user reads the dialog a moment: its button drops taps within 0.8 s of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PlayerJobs.tap(add.findViewById(R.id.llDownloads));

        SessionManager seeder = new SessionManager();
        SettingsPack settings = new SettingsPack().listenInterfaces("127.0.0.1:0");
        settings.setEnableDht(false);
        seeder.start(new SessionParams(settings));
        try {
            add_torrent_params params = new add_torrent_params();
            params.set_ti(new TorrentInfo(meta).swig());
            params.setSave_path(seedDir.getAbsolutePath());
            params.setFlags(params.getFlags().or_(TorrentFlags.SEED_MODE).and_(TorrentFlags.PAUSED.inv()));
            seeder.swig().add_torrent(params, new error_code());
            // The app's session runs in anonymous mode (no incoming connections): its torrent dials
            // the seed, as it would a peer its trackers named.
            TcpEndpoint seedAddress = new TcpEndpoint("127.0.0.1", seeder.swig().listen_port());
            assertTrue(UserFlow.await(() -> {
                torrent_handle added = LibTorrentSession.instance.swig().find_torrent(new TorrentInfo(meta).swig().info_hash());
                if (added == null || !added.is_valid()) return false;
                added.connect_peer(seedAddress.swig());
                return true;
            }));
            assertTrue(UserFlow.await(() -> !DownloadManager.instance.getAllTasks().isEmpty()
                    && "SUCCESS".equals(DownloadManager.instance.getAllTasks().get(0).state)));
            TaskInfo done = DownloadManager.instance.getAllTasks().get(0);
            assertArrayEquals(body, Files.readAllBytes(new File(done.getFileDir(), "clip.mp4").toPath()));
            assertNotNull(UserFlow.findText(home.getWindow().getDecorView(), "clip.mp4"));
        } finally {
            // The app's BT session and the seed stop before the JVM exits.
            LibTorrentSession.instance.stop();
            seeder.stop();
        }
    }

    /** A single-file torrent's metainfo (bencoded: name, length, 16 KiB pieces and their SHA-1s). */
    private static byte[] metaInfo(String name, byte[] body) throws Exception {
        ByteArrayOutputStream pieces = new ByteArrayOutputStream();
        for (int at = 0; at < body.length; at += 16384) {
            pieces.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(body, at, Math.min(body.length, at + 16384))));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : List.of("d4:infod6:lengthi" + body.length + "e4:name" + name.length() + ":" + name
                + "12:piece lengthi16384e6:pieces" + pieces.size() + ":", pieces.toByteArray(), "ee")) {
            out.write(part instanceof String ? ((String) part).getBytes("US-ASCII") : (byte[]) part);
        }
        return out.toByteArray();
    }
}
