package com.raldebex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.download4.DownloadSettings;
import app.download5.DownloadManager;
import com.raldebex.player.ui.activity.UserFlow;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import media.MediaFormats;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job C1: the process start (IsOnApplication, before any screen) sets up the download manager
 * from the user's download settings (three tasks at once by default, its task store open) and the media library's scan formats;
 * no thread of the start leaves an error uncaught.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTasksJobTest {
    private static final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    /** Before the app starts: what a thread leaves uncaught is noted, as a phone's runtime reports it. */
    @BeforeClass
    public static void noteUncaughtErrors() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            uncaught.add(e);
            if (before != null) before.uncaughtException(thread, e);
        });
    }

    @Test
    public void startUpConfiguresDownloadsAndTheLibrary() throws InterruptedException {
        assertTrue(UserFlow.await(() -> DownloadManager.configured));
        assertEquals(3, DownloadSettings.instance.getMaxTaskCount());
        assertTrue(DownloadManager.instance.getAllTasks().isEmpty());

        assertTrue(UserFlow.await(() -> MediaFormats.callback != null));
        assertTrue(Arrays.asList(MediaFormats.INSTANCE.getVideoExtensions()).contains("mkv"));

        // The start's background work (the BT engine's tracker lists among it) has had its time.
        UserFlow.idle();
        Thread.sleep(2000);
        assertEquals(List.of(), uncaught);
    }
}
