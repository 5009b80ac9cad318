package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.storage.PreferenceManager;
import loopback.ActivationService;
import loopback.LoopbackServer;

/**
 * Job C2: the activation that the start-up task starts (ActivationManager.activate) gets a device
 * id from the activation server (loopback), signs the device in, and, after the wait for an
 * install referrer, reports the install; the did is stored on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobTest {
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static LoopbackServer server;

    /** Before the Application is created: its start-up tasks talk to loopback. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void didThenSigninThenInstall() throws Exception {
        // IsOnApplication's start-up (ModuleInitializer, ActivationTask) runs the activation.
        assertTrue(await(() -> PreferenceManager.getInstance().getDid() != null));
        String did = PreferenceManager.getInstance().getDid();
        assertTrue(await(() -> server.activation.device(did).signins == 1));
        assertTrue(await(() -> server.activation.device(did).installed));
        ActivationService.Device device = server.activation.device(did);
        assertNotNull(device);
        assertEquals(1, server.activation.deviceCount());
    }
}
