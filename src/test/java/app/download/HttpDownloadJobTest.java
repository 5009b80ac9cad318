package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import app.download5.DownloadManager;
import app.download5.TaskInfo;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.dialog.AddTaskDialog;
import com.raldebex.player.ui.dialog.CommonDialog;
import com.raldebex.player.ui.fragment.DownloadsFragment;
import com.raldebex.player.ui.fragment.DownloadsScreen;
import com.raldebex.player.ui.fragment.DownloadsSettingFragment;
import com.raldebex.player.ui.fragment.PlayerJobs;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 10: links served from loopback, added on the downloads screen (add link, then the add-task
 * dialog), are downloaded by the app's download manager: a video file under its own name, and a
 * plain and an AES-128 HLS playlist each into one video whose pictures are the served video's; a
 * link added again is downloaded anew once the user agrees to replace its task. Before, the
 * toolbar's settings icon sets one task at a time (the others wait their turn), Wi-Fi only and a
 * BitTorrent speed limit, which the page shows again when reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloadJobTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer server;
    /** The server holds back the second half of clip.mp4 until the test has seen the other links wait. */
    private final CountDownLatch half = new CountDownLatch(1);

    @After
    public void stop() {
        half.countDown();
        if (server != null) server.stop(0);
    }

    @Test
    public void linksAddedOnTheDownloadsScreenAreDownloaded() throws Exception {
        File served = dir.newFolder("served");
        File video = new File(served, "clip.mp4");
        // A 2 s H.264/AAC video with a sync frame every 0.5 s, and its 4-segment HLS forms: plain, and
        // AES-128 with its key beside the playlist.
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-c:v", "libx264", "-g", "5", "-bf", "0", "-c:a", "aac",
                "-shortest", video.getPath());
        hls(video, "plain", null);
        Files.write(new File(served, "key.bin").toPath(), "0123456789abcdef".getBytes(StandardCharsets.US_ASCII));
        hls(video, "locked", "key.bin\n" + new File(served, "key.bin").getPath() + "\n00112233445566778899aabbccddeeff\n");
        // AES-128 without an IV, the segments counted from 5: each segment's IV is its media sequence number.
        hls(video, "numbered", null, "-start_number", "5");
        for (int n = 5; new File(served, "numbered" + n + ".ts").exists(); n++) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec(ByteBuffer.allocate(16).putLong(8, n).array()));
            Path segment = new File(served, "numbered" + n + ".ts").toPath();
            Files.write(segment, cipher.doFinal(Files.readAllBytes(segment)));
        }
        Path numbered = new File(served, "numbered.m3u8").toPath();
        Files.writeString(numbered, Files.readString(numbered).replaceFirst("#EXTINF", "#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF"));
        assertTrue(new String(Files.readAllBytes(new File(served, "locked.m3u8").toPath())).contains("METHOD=AES-128"));
        String base = serve(served);

        HomeActivity home = DownloadsScreen.open();
        View page = settings(home);
        PlayerJobs.tap(page.findViewById(R.id.llTaskNum));
        Dialog number = ShadowDialog.getLatestDialog();
        PlayerJobs.tap(((ViewGroup) number.findViewById(R.id.llTaskCount)).getChildAt(0));
        PlayerJobs.tap(number.findViewById(R.id.tvOk));
        PlayerJobs.tap(page.findViewById(R.id.llDownloadSpeed));
        Dialog speed = ShadowDialog.getLatestDialog();
        ((EditText) speed.findViewById(R.id.etNum)).setText("100");
        PlayerJobs.tap(speed.findViewById(R.id.tvOk));
        PlayerJobs.tap(page.findViewById(R.id.switchWifiOnly));
        back(home);
        page = settings(home);
        assertEquals("1", text(page, R.id.tvTaskNum));
        assertEquals("100 KB/s", text(page, R.id.tvDownloadSpeed));
        assertEquals(home.getString(R.string.no_limit), text(page, R.id.tvUploadSpeed));
        assertTrue(((CompoundButton) page.findViewById(R.id.switchWifiOnly)).isChecked());
        PlayerJobs.tap(page.findViewById(R.id.switchWifiOnly));
        back(home);

        String[] links = {"clip.mp4", "plain.m3u8", "locked.m3u8", "numbered.m3u8"};
        TaskInfo[] tasks = new TaskInfo[links.length];
        for (int i = 0; i < links.length; i++) {
            tasks[i] = DownloadsScreen.download(DownloadsScreen.addLink(home, base + links[i]), base + links[i]);
        }
        // One task at a time: the first downloads (half of it received), the others wait, then run.
        UserFlow.await(() -> DownloadManager.instance.getTask(tasks[0].taskKey).progress > 0);
        assertEquals("START", DownloadManager.instance.getTask(tasks[0].taskKey).state);
        assertEquals("PENDING", DownloadManager.instance.getTask(tasks[1].taskKey).state);
        assertEquals("PENDING", DownloadManager.instance.getTask(tasks[2].taskKey).state);
        half.countDown();
        for (TaskInfo task : tasks) {
            UserFlow.await(() -> "SUCCESS".equals(DownloadManager.instance.getTask(task.taskKey).state));
            assertEquals("SUCCESS", DownloadManager.instance.getTask(task.taskKey).state);
        }

        File clip = file(tasks[0]);
        assertEquals("clip.mp4", clip.getName());
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(clip.toPath()));
        assertFalse(new File(clip.getPath() + ".xdl").exists());
        String pictures = pictures(video);
        for (int i = 1; i < links.length; i++) {
            File merged = file(tasks[i]);
            assertEquals(links[i].replace(".m3u8", ".mp4"), merged.getName());
            // One video (a transport stream of the picture and the sound) with the served video's
            // pictures, frame for frame.
            assertEquals(pictures, pictures(merged));
            assertEquals("2,mpegts", run("ffprobe", "-v", "error", "-show_entries", "format=nb_streams,format_name",
                    "-of", "csv=p=0", merged.getPath()));
            assertFalse(new File(merged.getParentFile(), links[i].replace(".m3u8", "0.ts.xdl")).exists());
        }
        // Each segment decrypted with its own sequence number: the plain playlist's file, byte for byte.
        assertArrayEquals(Files.readAllBytes(file(tasks[1]).toPath()), Files.readAllBytes(file(tasks[3]).toPath()));

        // The same link again, its file changed on the server: the app asks whether to replace the
        // task; "yes" downloads the link anew into a new file.
        byte[] newer = "a newer clip".getBytes(StandardCharsets.US_ASCII);
        Files.write(video.toPath(), newer);
        CommonDialog replace = DownloadsScreen.addLink(home, base + links[0], CommonDialog.class);
        assertEquals(home.getString(R.string.task_exist), ((TextView) replace.findViewById(R.id.tvTitle)).getText().toString());
        PlayerJobs.tap(replace.findViewById(R.id.tvOK));
        TaskInfo again = DownloadsScreen.download(DownloadsScreen.shown(AddTaskDialog.class, base + links[0]), base + links[0]);
        UserFlow.await(() -> "SUCCESS".equals(DownloadManager.instance.getTask(again.taskKey).state));
        assertEquals(new File(clip.getParentFile(), "clip.mp4"), file(again));
        assertArrayEquals(newer, Files.readAllBytes(file(again).toPath()));

        // A name with a dot before its extension is saved as it was offered.
        Files.write(new File(served, "day.one.mp4").toPath(), newer);
        TaskInfo dotted = DownloadsScreen.download(DownloadsScreen.addLink(home, base + "day.one.mp4"), base + "day.one.mp4");
        UserFlow.await(() -> "SUCCESS".equals(DownloadManager.instance.getTask(dotted.taskKey).state));
        assertEquals("day.one.mp4", file(dotted).getName());
    }

    /** The downloads screen's settings icon (its toolbar's second): the settings page's view. */
    private static View settings(HomeActivity home) {
        ViewGroup actions = UserFlow.fragment(home, DownloadsFragment.class).requireView().findViewById(R.id.llRightContainer);
        PlayerJobs.tap(actions.getChildAt(1));
        UserFlow.await(() -> UserFlow.screen(home) == R.id.downloadsSettingFragment);
        return UserFlow.fragment(home, DownloadsSettingFragment.class).requireView();
    }

    /** The phone's back key: the downloads screen shows again. */
    private static void back(HomeActivity home) {
        View window = home.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        UserFlow.await(() -> UserFlow.screen(home) == R.id.downloadsFragment);
        assertEquals(R.id.downloadsFragment, UserFlow.screen(home));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static File file(TaskInfo task) {
        TaskInfo done = DownloadManager.instance.getTask(task.taskKey);
        return new File(done.getFileDir(), done.getFileName());
    }

    /** ffmpeg's HLS form of the video (segments name0.ts...), encrypted with the key info given, with the options given. */
    private static void hls(File video, String name, String keyInfo, String... options) throws Exception {
        File dir = video.getParentFile();
        File info = new File(dir, name + ".keyinfo");
        if (keyInfo != null) Files.write(info.toPath(), keyInfo.getBytes(StandardCharsets.UTF_8));
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error",
                "-i", video.getPath(), "-c", "copy", "-f", "hls", "-hls_time", "0.5", "-hls_playlist_type", "vod",
                "-hls_segment_filename", new File(dir, name + "%d.ts").getPath()));
        command.addAll(List.of(options));
        if (keyInfo != null) command.addAll(List.of("-hls_key_info_file", info.getPath()));
        command.add(new File(dir, name + ".m3u8").getPath());
        run(command.toArray(new String[0]));
    }

    /** The MD5 of the file's decoded pictures, every frame as decoded. */
    private static String pictures(File file) throws Exception {
        return run("ffmpeg", "-v", "error", "-i", file.getPath(), "-map", "0:v", "-fps_mode", "passthrough", "-f", "md5", "-");
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, process.waitFor());
        return out;
    }

    /** Serves the folder's files over HTTP on loopback; returns the base URL. */
    private String serve(File folder) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String name = file.getName();
            exchange.getResponseHeaders().add("Content-Type", name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : name.endsWith(".ts") ? "video/mp2t" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
            byte[] body = Files.readAllBytes(file.toPath());
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (head) return;
                if (name.equals("clip.mp4") && half.getCount() > 0) {
                    out.write(body, 0, body.length / 2);
                    out.flush();
                    half.await(30, TimeUnit.SECONDS);
                    out.write(body, body.length / 2, body.length - body.length / 2);
                } else {
                    out.write(body);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
