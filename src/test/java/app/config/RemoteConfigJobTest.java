package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config3.ConfigManager;
import loopback.LoopbackServer;

/**
 * Job C3: remote config set up as the start-up task does it is fetched from the config server
 * (loopback) through RemoteConfigProvider, and read through ConfigManager; a later fetch sends
 * the section times it holds and gets only what changed.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigJobTest {
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static int maxTask() {
        return RemoteConfigManager.initialized
                ? ConfigManager.instance.getSection("base", "download_sdk").getInt("max_task", 0) : 0;
    }

    private static LoopbackServer server;

    /** Before the Application is created: its RemoteConfigTask fetches from loopback. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        JsonObject downloads = new JsonObject();
        downloads.addProperty("max_task", 5);
        server.remoteConfig.put("base", "download_sdk", downloads);
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void configComesFromServerAndUpdates() throws Exception {
        assertTrue(await(() -> maxTask() == 5));
        int fetches = server.remoteConfig.fetchCount();

        JsonObject update = new JsonObject();
        update.addProperty("max_task", 2);
        server.remoteConfig.put("base", "download_sdk", update);
        ConfigManager.instance.fetchConfig();
        assertTrue(await(() -> maxTask() == 2));
        assertEquals(fetches + 1, server.remoteConfig.fetchCount());
    }
}
