package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.config3.RemoteConfig;
import app.config.RemoteConfigManager;
import app.config3.ConfigManager;
import app.download5.DownloadConfig;
import app.download5.DownloadManager;
import app.download5.DownloadUrl;
import app.download5.HttpTaskParam;
import app.download5.TaskInfo;
import app.stats.AppStatistics;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Job 10: a link served from loopback is downloaded by the download manager (configured as the
 * app's start-up task app.media.sync.DownloadTask does), its dispatcher, HTTP task and threads,
 * into the chosen folder under the file's own name.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloadJobTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    public static void startDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        // A device with external storage that keeps legacy (non-scoped) access, so the file stays
        // in the chosen folder instead of going into the MediaStore.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        AppStatistics.setUp(app);
        if (!RemoteConfigManager.initialized) {
            // Remote config as the app starts it; its server is not reachable here, so the defaults apply.
            ConfigManager.instance.init(new RemoteConfig.RemoteConfigBuilder(app)
                    .setServerHost("http://127.0.0.1:9").setServerPath("/").setFetchIntervalInSeconds(900).build());
        }
        if (!DownloadManager.configured) {
            DownloadManager.instance.config(new DownloadConfig.Builder().cacheDir(app.getCacheDir()).maxDownloadTask(3).build());
        }
    }

    public static TaskInfo waitFor(String taskKey, String state) throws InterruptedException {
        TaskInfo info = null;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            info = DownloadManager.instance.getTask(taskKey);
            if (info != null && state.equals(info.state)) return info;
            Thread.sleep(100);
        }
        return info;
    }

    @Test
    public void linkFromLoopbackIsDownloaded() throws Exception {
        byte[] body = new byte[200_000];
        new Random(7).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
        startDownloads();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Download");
        dir.mkdirs();
        TaskInfo task = DownloadManager.instance.launchTask(
                new HttpTaskParam.Builder(new DownloadUrl(url)).setFileName("clip.mp4").setParentDir(dir.getAbsolutePath()).build());
        TaskInfo done = waitFor(task.taskKey, "SUCCESS");
        assertEquals("SUCCESS", done.state);
        File file = new File(done.getFileDir(), done.getFileName());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file.getPath() + ".xdl").exists());
    }
}
