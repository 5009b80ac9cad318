package subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldebex.subt.language.SubLanguage;
import com.raldebex.subt.model.OSubtitle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config3.ConfigManager;
import app.config3.RemoteConfig;
import app.stats.AppStatistics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import loopback.LoopbackServer;
import loopback.SubtitleService;

/**
 * Job 14: an online subtitle search through SubtitleHelper finds the subtitle files the subtitle
 * service (loopback) holds for the query and language, and SubtitleHelper.download saves the
 * chosen one, unpacked, to the given path.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSubtitleJobTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void searchFindsAndDownloadsSubtitle() throws Exception {
        AppStatistics.setUp(RuntimeEnvironment.getApplication());
        File held = dir.newFolder("held");
        String srt = "1\n00:00:01,000 --> 00:00:02,000\nHello\n";
        Files.write(new File(held, "big.buck.bunny.eng.srt").toPath(), srt.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(held, "big.buck.bunny.spa.srt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(held, "sintel.eng.srt").toPath(), "y".getBytes(StandardCharsets.UTF_8));
        LoopbackServer server = LoopbackServer.start();
        try {
            server.pointAppAtMe();
            SubtitleService.attach(server, held);
            ConfigManager.instance.init(new RemoteConfig.RemoteConfigBuilder(RuntimeEnvironment.getApplication())
                    .setServerHost("http://api.remote-config.example")
                    .setServerPath("/api/appconfig/config/get")
                    .setFetchIntervalInSeconds(900)
                    .build());

            List<OSubtitle> found = new ArrayList<>();
            Boolean[] success = new Boolean[1];
            SubtitleHelper.search("Big Buck Bunny",
                    Collections.singletonList(new SubLanguage("eng", "en", "English", true, true)),
                    (result, ok) -> {
                        found.addAll(result);
                        success[0] = ok;
                        return kotlin.Unit.INSTANCE;
                    });
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (success[0] == null && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(Boolean.TRUE, success[0]);
            assertEquals(1, found.size());
            assertEquals("big.buck.bunny.eng.srt", found.get(0).getSubFileName());

            File saved = new File(dir.getRoot(), "saved.srt");
            Object ok = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> SubtitleHelper.download(saved.getPath(), found.get(0), continuation));
            assertEquals(Boolean.TRUE, ok);
            assertTrue(saved.isFile());
            assertEquals(srt, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop();
            System.clearProperty(SubtitleService.SUBTITLE_HOST);
        }
    }
}
