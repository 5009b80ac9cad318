package app.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import app.storage.PreferenceManager;
import loopback.LoopbackServer;

/**
 * Job C2: the app started from the launcher activates in the background: its start-up task gets
 * a device id from the activation server (loopback), signs the device in, and, after the wait for
 * an install referrer, reports the install; the did is kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationJobTest {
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
    public void startedAppGetsADidSignsInAndReportsTheInstall() {
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        assertTrue(UserFlow.await(() -> PreferenceManager.getInstance().getDid() != null));
        String did = PreferenceManager.getInstance().getDid();
        assertTrue(UserFlow.await(() -> server.activation.device(did).signins == 1));
        assertTrue(UserFlow.await(() -> server.activation.device(did).installed));
        assertEquals(1, server.activation.deviceCount());
    }
}
