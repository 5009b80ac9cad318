package com.raldebex.md.datamanager.impl;

import static com.raldebex.md.datamanager.impl.VideoLibraryJobTest.IO;
import static com.raldebex.md.datamanager.impl.VideoLibraryJobTest.await;
import static com.raldebex.md.datamanager.impl.VideoLibraryJobTest.scanMovies;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;

import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import java.io.File;
import java.util.List;

import media2.MediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: a played video enters the watch history; deleting its history entry keeps the video. */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryJobTest {

    @Test
    public void playedVideoEntersHistoryAndDeletingItsHistoryKeepsTheVideo() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        VideoInfo video = scanMovies(movies).get(0);
        VideoDataManager manager = MediaManager.getVideoDataManager();
        // As the player's PlayerVideoDataController saves the position.
        manager.saveHistory(new VideoHistoryInfo(video.getId()));
        // The history list, as the home strip and the history page ask for it (a library refresh
        // empties it until it is asked again).
        await(() -> {
            List<VideoInfo> history = manager.observeHistory().getValue();
            return history != null && history.size() == 1 && history.get(0).getId().equals(video.getId());
        });
        // The edit screen's "delete history".
        manager.deleteVideos(video.getId());
        await(() -> manager.getRepository().queryRecentPlayVideos().isEmpty());
        assertNotNull(IO.submit(() -> manager.getRepository().queryVideoById(video.getId())).get());
    }
}
