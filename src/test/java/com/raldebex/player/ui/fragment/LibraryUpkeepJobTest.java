package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import media2.MediaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job C5: the library follows the storage after the start. A video deleted from an open folder
 * leaves the list and the media database (the folder's file watcher), a moved one follows its media
 * store row to the new name; a video that the system's
 * media store indexes later reaches the database on the media store's change notice (the media store sync).
 * The host plays the system: the primary volume and the media store's video table (TestIsOnApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUpkeepJobTest {
    @Test
    public void videosComingAndGoingFollowTheStorage() throws Exception {
        File a = HomeScreen.file("Movies/a.mp4", 20 * 1024);
        File b = HomeScreen.file("Movies/b.mp4", 30 * 1024);
        HomeActivity home = HomeScreen.start();

        // Leaves: b.mp4 is deleted while its folder is open.
        VideoListFragment list = HomeScreen.openFolder(home, "Movies").getVideoListFragment();
        assertEquals(2, HomeScreen.names(list).size());
        b.delete();
        HomeScreen.idleUntil(() -> HomeScreen.names(list).size() == 1);
        assertEquals(List.of("a.mp4"), HomeScreen.names(list));
        assertNull(stored(b));
        // Moved: the media store has a.mp4 under its new name, so the row follows it.
        File moved = new File(a.getParentFile(), "a2.mp4");
        assertTrue(a.renameTo(moved));
        HomeScreen.idleUntil(() -> HomeScreen.names(list).equals(List.of("a2.mp4")));
        assertEquals(List.of("a2.mp4"), HomeScreen.names(list));
        assertNotNull(stored(moved));

        // Appears: c.mp4 is written and indexed by the system; the media store's change notice brings it in.
        Thread.sleep(1100); // the media store keeps times in seconds: c.mp4 comes after the last sync
        File c = HomeScreen.file("Movies/c.mp4", 40 * 1024);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Video.Media.getContentUri("external"), null);
        HomeScreen.idleUntil(() -> stored(c) != null);
        VideoInfo added = stored(c);
        assertNotNull(added);
        assertEquals("c.mp4", added.getTitle());
    }

    /** The library's row for the file (Room refuses the main thread). */
    private static VideoInfo stored(File file) {
        Callable<VideoInfo> read = () -> MediaManager.getVideoDataManager().getVideoInfoByPath(file.getAbsolutePath());
        try {
            return Executors.newSingleThreadExecutor().submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
