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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the launcher opens HomeActivity on the splash screen, which asks for storage access;
 * once it is allowed and the video scan is done, the home screen shows its video and folder tabs,
 * and the Video tab shows a row for each video the user keeps in external storage (the phone's
 * media store indexes them), not for other files.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    @Test
    public void launcherOpensHomeWithTheUsersVideos() throws IOException {
        List<String> videos = List.of("Movies/Trips/alps_hike.mp4", "Movies/Trips/beach_day.mp4", "Clips/clip1.mp4");
        for (String path : videos) write(path);
        write("Clips/notes.txt");

        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        assertNotNull(UserFlow.fragment(home, VideoHomeFragment.class));
        assertNotNull(UserFlow.fragment(home, FolderListFragment.class));

        // The Video tab's list draws a row for each of the three videos.
        VideoListFragment tab = UserFlow.fragment(home, VideoListFragment.class);
        assertTrue(UserFlow.await(() -> videos.stream().allMatch(
                path -> UserFlow.findText(tab.requireView(), new File(path).getName()) != null)));
        // They stay once the scan is done and the library's caches are refreshed.
        for (int i = 0; i < 50; i++) UserFlow.await(() -> sleep(50));
        for (String path : videos) assertNotNull(UserFlow.findText(tab.requireView(), new File(path).getName()));
        assertEquals(null, UserFlow.findText(tab.requireView(), "notes.txt"));
        assertEquals(R.id.home_dest, UserFlow.screen(home));
    }

    private static boolean sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private static void write(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64 * 1024]);
        }
    }
}
