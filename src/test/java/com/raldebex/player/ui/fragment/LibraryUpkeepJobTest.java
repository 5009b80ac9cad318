package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import media2.MediaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job C5: the library follows the storage after the start. A video deleted from an open folder
 * leaves the list and the media database (the folder's file watcher), a moved one follows its media
 * store row to the new name; a video that the system's
 * media store indexes later reaches the database on the media store's change notice (the media store sync).
 * The host plays the system: the primary volume and the media store's video table.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryUpkeepJobTest {
    static final List<File> indexed = new ArrayList<>();

    @Test
    public void videosComingAndGoingFollowTheStorage() throws Exception {
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolume("emulated;0", Environment.getExternalStorageDirectory(),
                Environment.getExternalStorageDirectory(), "Internal", true, false, true, false, false, 0,
                UserHandle.of(0), null, null, Environment.MEDIA_MOUNTED));
        Robolectric.buildContentProvider(MediaStoreTable.class).create("media");
        File a = HomeScreen.file("Movies/a.mp4", 20 * 1024);
        File b = HomeScreen.file("Movies/b.mp4", 30 * 1024);
        indexed.add(a);
        indexed.add(b);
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
        indexed.set(0, moved);
        HomeScreen.idleUntil(() -> HomeScreen.names(list).equals(List.of("a2.mp4")));
        assertEquals(List.of("a2.mp4"), HomeScreen.names(list));
        assertNotNull(stored(moved));

        // Appears: c.mp4 is written and indexed by the system; the media store's change notice brings it in.
        Thread.sleep(1100); // the media store keeps times in seconds: c.mp4 comes after the last sync
        File c = HomeScreen.file("Movies/c.mp4", 40 * 1024);
        indexed.add(c);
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

    /** The system media store's video table: a row for each indexed file that still exists. */
    public static class MediaStoreTable extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "resolution", "duration",
                    "date_modified", "mime_type", "width", "height"});
            if (!uri.getPath().contains("/video/")) return cursor;
            for (int id = 0; id < indexed.size(); id++) {
                File file = indexed.get(id);
                long modified = file.lastModified() / 1000;
                if (!file.exists()) continue;
                if ("_id = ?".equals(selection) && !String.valueOf(id + 1).equals(args[0])) continue;
                if ("date_modified > ?".equals(selection) && modified <= Long.parseLong(args[0])) continue;
                cursor.addRow(new Object[]{id + 1, file.getAbsolutePath(), "1280x720", 2000, modified, "video/mp4", 1280, 720});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
