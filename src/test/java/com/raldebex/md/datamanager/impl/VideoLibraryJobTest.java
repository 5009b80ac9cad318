package com.raldebex.md.datamanager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import app.stats.AppStatistics;

import com.raldebex.md.database.MediaDatabase;
import com.raldebex.md.database.entity.video.MultiVideoFolder;
import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import media2.MediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 2 and 27 through MediaManager's video manager: a folder's videos read from the disk, the watch history cleared. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryJobTest {

    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void folderVideosAreScannedAndHistoryCleared() throws Exception {
        // The repositories report their work to the statistics service, set up as at start-up.
        AppStatistics.setUp(RuntimeEnvironment.getApplication());
        // Without an external dir Robolectric's isExternalStorageManager() throws (scoped storage check).
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        write(new File(movies, "a.mp4"), 20 * 1024);
        write(new File(movies, "b.mkv"), 30 * 1024);
        write(new File(movies, "notes.txt"), 20 * 1024);
        write(new File(movies, "tiny.mp4"), 100);
        // Room refuses the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            MediaDatabase.getInstance().clearAllTables();
            VideoDataManager manager = MediaManager.getVideoDataManager();
            MultiVideoFolder folder = new MultiVideoFolder(
                    Collections.singletonList(new VideoFolderInfo(null, 0, movies.getAbsolutePath(), 0)));
            @SuppressWarnings("unchecked")
            List<VideoInfo> videos = (List<VideoInfo>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> manager.getFolderVideos(folder, false, Integer.MAX_VALUE, c));
            List<String> names = new ArrayList<>();
            for (VideoInfo video : videos) names.add(new File(video.getPath()).getName());
            Collections.sort(names);
            assertEquals(List.of("a.mp4", "b.mkv"), names);

            manager.getRepository().saveHistory(new VideoHistoryInfo(videos.get(0).getId()));
            assertEquals(1, manager.getRepository().queryRecentPlayVideos().size());
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> manager.deleteAllHistory(c));
            assertTrue(manager.getRepository().queryRecentPlayVideos().isEmpty());
            return null;
        }).get();
    }

    static final ExecutorService IO = Executors.newSingleThreadExecutor();

    /** Scans one folder holding a.mp4 into a clean library (Room refuses the main thread). */
    static List<VideoInfo> scanMovies(File movies) throws Exception {
        AppStatistics.setUp(RuntimeEnvironment.getApplication());
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        write(new File(movies, "a.mp4"), 20 * 1024);
        return IO.submit(() -> {
            MediaDatabase.getInstance().clearAllTables();
            MultiVideoFolder folder = new MultiVideoFolder(
                    Collections.singletonList(new VideoFolderInfo(null, 0, movies.getAbsolutePath(), 0)));
            @SuppressWarnings("unchecked")
            List<VideoInfo> videos = (List<VideoInfo>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> MediaManager.getVideoDataManager().getFolderVideos(folder, false, Integer.MAX_VALUE, c));
            return videos;
        }).get();
    }

    /** Idles the main looper (where LiveData and callbacks land) until the check holds on the IO thread. */
    static void await(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (IO.submit(check).get()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
