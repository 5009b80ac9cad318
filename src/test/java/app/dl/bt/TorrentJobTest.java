package app.dl.bt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.download.HttpDownloadJobTest;
import app.download5.CheckResult;
import app.download5.DownloadManager;
import app.download5.DownloadUrl;
import app.download5.HttpTaskParam;
import app.download5.TaskInfo;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libtorrent4j.SessionManager;
import org.libtorrent4j.SessionParams;
import org.libtorrent4j.SettingsPack;
import org.libtorrent4j.TcpEndpoint;
import org.libtorrent4j.TorrentBuilder;
import org.libtorrent4j.TorrentFlags;
import org.libtorrent4j.TorrentInfo;
import org.libtorrent4j.swig.add_torrent_params;
import org.libtorrent4j.swig.error_code;
import org.libtorrent4j.swig.torrent_handle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 11: a .torrent is downloaded through the app's download manager and BT engine from a peer
 * the test seeds on loopback. Where libtorrent's native library cannot load (Arm), the engine is
 * not installed and the app answers torrents "not install bt module" instead.
 */
@RunWith(RobolectricTestRunner.class)
public class TorrentJobTest {

    @Test
    public void torrentIsDownloadedFromLoopbackSeed() throws Exception {
        HttpDownloadJobTest.startDownloads();
        // The downloader module installs the BT engine at start (DownloadTaskFacade.initDownloader).
        new app.downloader.DownloaderModule().init(new app.downloader.DownloadConfig.Builder().build());
        File seedDir = Files.createTempDirectory("seed").toFile();
        File data = new File(seedDir, "clip.mp4");
        byte[] body = new byte[300_000];
        new Random(3).nextBytes(body);
        Files.write(data.toPath(), body);
        File torrent = new File(seedDir, "clip.torrent");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Download");
        dir.mkdirs();
        HttpTaskParam param = new HttpTaskParam.Builder(new DownloadUrl(torrent.getAbsolutePath()))
                .setFileName("clip").setParentDir(dir.getAbsolutePath()).build();

        if (!BtDownloadManager.INSTANCE.isReady()) {
            CheckResult check = (CheckResult) BuildersKt.runBlocking(Dispatchers.getIO(),
                    (scope, cont) -> BtDownloadManager.INSTANCE.checkByTorrent(torrent.getAbsolutePath(), cont));
            assertEquals(-2, check.resultCode);
            assertThrows(IllegalStateException.class, () -> DownloadManager.instance.launchTask(param));
            return;
        }
        byte[] meta = new TorrentBuilder().path(data).generate().entry().bencode();
        Files.write(torrent.toPath(), meta);
        SessionManager seeder = new SessionManager();
        SettingsPack settings = new SettingsPack().listenInterfaces("127.0.0.1:0");
        settings.setEnableDht(false);
        seeder.start(new SessionParams(settings));
        try {
            add_torrent_params add = new add_torrent_params();
            add.set_ti(new TorrentInfo(meta).swig());
            add.setSave_path(seedDir.getAbsolutePath());
            add.setFlags(add.getFlags().or_(TorrentFlags.SEED_MODE).and_(TorrentFlags.PAUSED.inv()));
            seeder.swig().add_torrent(add, new error_code());

            TaskInfo task = DownloadManager.instance.launchTask(param);
            // The app's session runs in anonymous mode (no incoming connections): its torrent dials the seed.
            TcpEndpoint seedAddress = new TcpEndpoint("127.0.0.1", seeder.swig().listen_port());
            for (int i = 0; i < 100; i++) {
                torrent_handle added = LibTorrentSession.instance.swig().find_torrent(new TorrentInfo(meta).swig().info_hash());
                if (added != null && added.is_valid()) {
                    added.connect_peer(seedAddress.swig());
                    break;
                }
                Thread.sleep(100);
            }
            TaskInfo done = HttpDownloadJobTest.waitFor(task.taskKey, "SUCCESS");
            assertEquals("SUCCESS", done.state);
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "clip.mp4").toPath()));
        } finally {
            // The app's BT session and the seed stop before the JVM exits.
            LibTorrentSession.instance.stop();
            seeder.stop();
        }
    }
}
