package statlog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.PlayerJobs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import loopback.LoopbackServer;

/**
 * Job C4: the events of the user's taps (the drawer's rate dialog shown, three stars submitted)
 * are buffered by the app's statistics pipeline and, after its flush interval, uploaded to the
 * log server (loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class StatsUploadJobTest {
    private static LoopbackServer server;

    /** Before the Application is created: its statistics upload to loopback. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static boolean uploaded(String... pairs) {
        return server.logUpload.logs().stream().anyMatch(log -> Arrays.asList(log.split("`")).containsAll(Arrays.asList(pairs)));
    }

    @Test
    public void tapsAreUploaded() {
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        PlayerJobs.tapInDrawer(home, home.getString(R.string.rate_us));
        Dialog rate = ShadowDialog.getLatestDialog();
        PlayerJobs.tap(((ViewGroup) rate.findViewById(R.id.ratingBar)).getChildAt(2));
        PlayerJobs.tap(rate.findViewById(R.id.tvPositive));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(UserFlow.await(() -> uploaded("action=rate_guide", "act=submit", "state=3")));
        assertTrue(uploaded("action=rate_guide", "act=imp"));
    }
}
