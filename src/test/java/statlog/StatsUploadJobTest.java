package statlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.EventTracker;
import app.stats.AppStatistics;
import loopback.LoopbackServer;

/**
 * Job C4: an event reported through the app's event tracker is buffered by the statistics
 * pipeline and uploaded to the log server (loopback), which stores the batch.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsUploadJobTest {
    @Test
    public void reportedEventIsUploaded() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        LoopbackServer server = LoopbackServer.start();
        try {
            server.pointAppAtMe();
            AppStatistics.setUp(context);

            EventTracker.event("play_action").put("act", "enter").send();
            LogDispatcher.getInstance().flush();
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && server.logUpload.batches().isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, server.logUpload.batches().size());
        } finally {
            server.stop();
        }
    }
}
