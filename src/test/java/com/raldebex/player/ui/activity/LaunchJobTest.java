package com.raldebex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import com.raldebex.app.R;
import com.raldebex.player.ui.fragment.FolderListFragment;
import com.raldebex.player.ui.fragment.VideoHomeFragment;
import com.raldebex.player.ui.fragment.VideoListFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import media2.MediaManager;
import com.raldebex.md.database.entity.video.VideoFolderInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Job 1: the launcher opens HomeActivity on the splash screen, which asks for storage access;
 * once it is allowed and the video scan is done, the home screen shows its video and folder tabs,
 * and the video library that they show holds the folder of a video the user keeps in external
 * storage.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    @Test
    public void launcherOpensHomeWithTheUsersVideos() throws IOException {
        // The phone keeps legacy external storage: the library reads the folders itself (Robolectric
        // has no MediaStore to index the file).
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(movies, "holiday.mp4"))) {
            out.write(new byte[64 * 1024]);
        }

        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));

        assertNotNull(UserFlow.fragment(home, VideoHomeFragment.class));
        assertNotNull(UserFlow.fragment(home, VideoListFragment.class));
        assertNotNull(UserFlow.fragment(home, FolderListFragment.class));
        // The library behind the folder tab holds the folder of the video, with its one video.
        assertTrue(UserFlow.await(() -> {
            List<VideoFolderInfo> folders = MediaManager.getVideoDataManager().observeAllFolders().getValue();
            return folders != null && folders.stream().anyMatch(
                    folder -> movies.getAbsolutePath().equals(folder.getPath()) && folder.getVideoCount() == 1);
        }));
        assertEquals(R.id.home_dest, UserFlow.screen(home));
    }
}
