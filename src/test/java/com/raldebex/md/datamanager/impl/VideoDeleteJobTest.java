package com.raldebex.md.datamanager.impl;

import static com.raldebex.md.datamanager.impl.VideoLibraryJobTest.IO;
import static com.raldebex.md.datamanager.impl.VideoLibraryJobTest.await;
import static com.raldebex.md.datamanager.impl.VideoLibraryJobTest.scanMovies;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.raldebex.md.database.entity.video.VideoInfo;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import media2.MediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: deleting a video through the video manager removes its file and its row. */
@RunWith(RobolectricTestRunner.class)
public class VideoDeleteJobTest {

    @Test
    public void deletingAVideoRemovesItsFileAndRow() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        VideoInfo video = scanMovies(movies).get(0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<Boolean> result = new AtomicReference<>();
        MediaManager.getVideoDataManager().confirmDeleteVideos(activity, ok -> {
            result.set(ok);
            return kotlin.Unit.INSTANCE;
        }, video);
        await(() -> result.get() != null);
        assertTrue(result.get());
        assertFalse(new File(movies, "a.mp4").exists());
        assertNull(IO.submit(() -> MediaManager.getVideoDataManager().getRepository().queryVideoById(video.getId())).get());
    }
}
