package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.datasource.impl.HttpClientHolder;
import app.download5.DownloadManager;
import app.download5.DownloadUrl;
import app.download5.HttpTaskParam;
import app.download5.TaskInfo;
import app.navigation.StoragePathHelper;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.dialog.CheckNetworkDialog;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import localproxy.LocalProxyManager;
import okhttp3.ConnectionPool;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import player2.PlayerHost;
import service.ServiceLocator;

/**
 * Job C6: while a download runs, the player host hands out a loopback URL of the app's local
 * server (localproxy.LocalProxyManager + app.httpserver.HttpServer) whose bytes are the task's
 * file; the server answers ranges, a missing file and a file outside the media folders, and the
 * player's network check reaches it and its test URL.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerJobTest {
    private HttpServer server;
    /** The server holds back the second half of the file until the proxy URL is being read. */
    private final CountDownLatch reading = new CountDownLatch(1);

    @After
    public void stop() {
        reading.countDown();
        if (server != null) server.stop(0);
    }

    @Test
    public void runningDownloadPlaysThroughTheLocalServer() throws Exception {
        byte[] body = new byte[300_000];
        new Random(3).nextBytes(body);
        String url = serve(body);
        HomeActivity home = HomeScreen.start();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Download");
        dir.mkdirs();
        TaskInfo task = DownloadManager.instance.launchTask(
                new HttpTaskParam.Builder(new DownloadUrl(url)).setFileName("clip.mp4").setParentDir(dir.getAbsolutePath()).build());
        HomeScreen.idleUntil(() -> DownloadManager.instance.getTask(task.taskKey).progress > 0);
        assertEquals("START", DownloadManager.instance.getTask(task.taskKey).state);

        // The player asks its host for the URL to play (as CastPlayerPresenter does).
        String proxyUrl = ServiceLocator.get(PlayerHost.class).resolveUrl(url);
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:") && proxyUrl.contains("/xdownload/"));
        assertTrue(DownloadManager.instance.isSupportedUrl(proxyUrl));
        Future<byte[]> played = Executors.newSingleThreadExecutor().submit(() -> read(get(proxyUrl, null), 200));
        reading.countDown();
        assertArrayEquals(body, played.get(30, TimeUnit.SECONDS));
        HomeScreen.idleUntil(() -> "SUCCESS".equals(DownloadManager.instance.getTask(task.taskKey).state));

        serverRules(new File(dir, "clip.mp4"), body);
        networkCheckProbesTheLocalServer(home, url);
    }

    /** The player's "check network" probes the link, the link through the local server, and the server's test URL. */
    private static void networkCheckProbesTheLocalServer(HomeActivity home, String url) throws Exception {
        CheckNetworkDialog check = new CheckNetworkDialog(home, url, null, () -> Unit.INSTANCE);
        check.show();
        PlayerJobs.idle(0);
        PlayerJobs.tap(check.findViewById(R.id.tvPositive));
        File dir = StoragePathHelper.INSTANCE.getCheckDir(home);
        HomeScreen.idleUntil(() -> dir.list().length > 0);
        JSONArray report = new JSONArray(new String(Files.readAllBytes(dir.listFiles()[0].toPath())));
        JSONObject proxied = null;
        JSONObject test = null;
        for (int i = 0; i < report.length(); i++) {
            JSONObject entry = report.getJSONObject(i);
            String probed = entry.optString("url");
            if (probed.equals(LocalProxyManager.instance.getTestUrl())) test = entry;
            else if (DownloadManager.instance.isSupportedUrl(probed)) proxied = entry;
        }
        // The probe reads at least 64 KiB (more when a read returns more).
        assertTrue(Long.parseLong(proxied.getString("readLength")) >= 65536);
        assertFalse(proxied.has("error"));
        assertEquals("0", test.getString("readLength"));
        assertFalse(test.has("error"));
        // Each probe gives its connection back: none is left in use.
        ConnectionPool pool = HttpClientHolder.getClient().connectionPool();
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());
    }

    /** A seek (Range) gets 206 and the bytes from there; a missing file, or one outside the media folders, 404. */
    private static void serverRules(File file, byte[] body) throws Exception {
        String fileUrl = ServiceLocator.get(PlayerHost.class).resolveUrl(file.getAbsolutePath());
        HttpURLConnection ranged = get(fileUrl, "bytes=100000-");
        assertEquals("bytes 100000-299999/300000", ranged.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(body, 100_000, body.length), read(ranged, 206));

        String missing = ServiceLocator.get(PlayerHost.class).resolveUrl(new File(file.getParent(), "gone.mp4").getAbsolutePath());
        assertEquals(404, get(missing, null).getResponseCode());

        // The app's own database lies outside the media folders and is not served.
        File database = RuntimeEnvironment.getApplication().getDatabasePath(RuntimeEnvironment.getApplication().databaseList()[0]);
        assertTrue(database.exists());
        assertEquals(404, get(ServiceLocator.get(PlayerHost.class).resolveUrl(database.getAbsolutePath()), null).getResponseCode());
    }

    private String serve(byte[] body) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, body.length / 2);
                out.flush();
                reading.await(30, TimeUnit.SECONDS);
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
    }

    private static HttpURLConnection get(String url, String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(30_000);
        if (range != null) connection.setRequestProperty("Range", range);
        return connection;
    }

    private static byte[] read(HttpURLConnection connection, int status) throws IOException {
        assertEquals(status, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }
}
