package com.raldebex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.download4.DownloadSettings;
import app.download5.DownloadManager;
import com.raldebex.player.ui.activity.UserFlow;
import java.util.Arrays;
import media.MediaFormats;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job C1: the process start (IsOnApplication, before any screen) sets up the download manager
 * from the user's download settings (three tasks at once by default, its task store open) and the media library's scan formats.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTasksJobTest {

    @Test
    public void startUpConfiguresDownloadsAndTheLibrary() {
        assertTrue(UserFlow.await(() -> DownloadManager.configured));
        assertEquals(3, DownloadSettings.instance.getMaxTaskCount());
        assertTrue(DownloadManager.instance.getAllTasks().isEmpty());

        assertTrue(UserFlow.await(() -> MediaFormats.callback != null));
        assertTrue(Arrays.asList(MediaFormats.INSTANCE.getVideoExtensions()).contains("mkv"));
    }
}
