package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.comment2.InstallManager;
import app.contract.Receiver;
import app.listener.Listener;
import app.stats.AppStatistics;
import app.storage.PreferenceManager;
import loopback.ActivationService;
import loopback.LoopbackServer;
import services.ServiceRegistry;
import task.TaskConfig;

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

    @Test
    public void didThenSigninThenInstall() throws Exception {
        AppStatistics.setUp(RuntimeEnvironment.getApplication());
        LoopbackServer server = LoopbackServer.start();
        try {
            server.pointAppAtMe();
            // registered as the module start-up registers them
            ServiceRegistry.register(TaskConfig.class, new ActivationInfoProvider());
            ServiceRegistry.register(Listener.class, new ActivationManager());
            ServiceRegistry.register(Receiver.class, new InstallManager());

            ActivationManager.activate();

            assertTrue(await(() -> PreferenceManager.getInstance().getDid() != null));
            String did = PreferenceManager.getInstance().getDid();
            assertTrue(await(() -> server.activation.device(did).signins == 1));
            assertTrue(await(() -> server.activation.device(did).installed));
            ActivationService.Device device = server.activation.device(did);
            assertNotNull(device);
            assertEquals(1, server.activation.deviceCount());
        } finally {
            server.stop();
        }
    }
}
