package app.stats2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.context.AppContext;
import com.raldebex.lst.LocalStatDatabase;

/** Local statistics (job C4): each report adds to the action's stored count. */
@RunWith(RobolectricTestRunner.class)
public class LocalStatisticsTest {
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), true);
    }

    private static ActionRecord awaitRecord(String action, long value) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        ActionRecord record = null;
        while (System.nanoTime() < end) {
            record = java.util.concurrent.Executors.newSingleThreadExecutor()
                    .submit(() -> LocalStatDatabase.getInstance().actionRecordDao().query(action)).get();
            if (record != null && record.getValue() == value) {
                break;
            }
            Thread.sleep(20);
        }
        return record;
    }

    @Test
    public void reportsAddUpInTheDatabase() throws Exception {
        LocalStatistics.INSTANCE.report("play_video", 3);
        LocalStatistics.INSTANCE.track("play_video", 2);
        ActionRecord record = awaitRecord("play_video", 5);
        assertNotNull(record);
        assertEquals(5, record.getValue());
    }
}
