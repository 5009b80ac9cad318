package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import app.ignore.MediaPrefs;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.MediaFormats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The folder walk that finds the videos on the emulated external storage. */
@RunWith(RobolectricTestRunner.class)
public class MediaFolderScannerTest {

    private static File touch(File root, String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void scansVideoFoldersWithDepthAndHiddenRules() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        touch(root, "Movies/a.mp4");
        touch(root, "Movies/b.MKV");
        touch(root, "Movies/notes.txt");
        touch(root, ".private/c.mp4");
        touch(root, "Music/e.mp3");
        touch(root, "Deep/1/2/f.mp4");

        FileFilter videos = file -> file.isDirectory()
                || MediaPrefs.INSTANCE.endsWithAnySuffix(file.getName(), MediaFormats.videoExtensions);
        Map<String, MediaFolderScanner.MediaFileFolder> found = new HashMap<>();
        new MediaFolderScanner(3, 2, new ArrayList<String>()).scanFolders(root, videos, folder -> {
            found.put(folder.getFolderFile().getName(), folder);
            return kotlin.Unit.INSTANCE;
        });

        List<File> movies = found.get("Movies").getMediaFiles();
        assertEquals(2, movies.size());
        assertFalse(found.get("Movies").isHidden());
        assertTrue(found.get(".private").isHidden());
        assertFalse(found.containsKey("Music"));
        // Deep/1/2 lies at depth 3, which maxDepth 3 does not list.
        assertFalse(found.containsKey("2"));
    }
}
