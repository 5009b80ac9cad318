package com.raldebex.md.datamanager.impl;

import static com.raldebex.md.datamanager.impl.VideoLibraryJobTest.await;
import static com.raldebex.md.datamanager.impl.VideoLibraryJobTest.scanMovies;

import android.os.Environment;

import androidx.lifecycle.LiveData;

import app.ignore.MediaLibraryHolder;

import com.raldebex.md.database.entity.video.VideoFolderInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import media2.MediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: a hidden folder shows in the scan-list screen's "not displayed" list and leaves the library's folders. */
@RunWith(RobolectricTestRunner.class)
public class HideFolderJobTest {

    @Test
    public void hiddenFolderIsListedAsNotDisplayedAndLeavesTheFolderList() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        scanMovies(movies);
        VideoDataManager manager = MediaManager.getVideoDataManager();
        // As VideoSettingVM watches it.
        LiveData<List<VideoFolderInfo>> notDisplayed = manager.observeFolders();
        notDisplayed.observeForever(list -> { });
        MediaLibraryHolder.videoFolder.addPaths(Collections.singletonList(movies.getAbsolutePath()));
        await(() -> notDisplayed.getValue() != null && notDisplayed.getValue().size() == 1
                && movies.getAbsolutePath().equalsIgnoreCase(notDisplayed.getValue().get(0).getPath()));
        // The library drops the folder once the ignore list change has reached it.
        await(() -> {
            @SuppressWarnings("unchecked")
            List<VideoFolderInfo> shown = (List<VideoFolderInfo>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> manager.getVideoFolders(false, c));
            return shown.stream().noneMatch(f -> movies.getAbsolutePath().equalsIgnoreCase(f.getPath()));
        });
    }
}
