package app.download5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.dl.bt.PriorityMapper;
import com.raldebex.dl.publish.BtFile;
import download.cache.CacheSpan;
import java.io.File;
import java.nio.file.Files;
import org.libtorrent4j.Priority;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules the download jobs rest on: what a task may be launched with, how the play cache names its
 * span files, and how torrent file priorities fold into the app's three.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    private void taskNeedsANameAndOneToSixThreads() {
        DownloadUrl url = new DownloadUrl("http://127.0.0.1/clip.mp4");
        assertThrows(IllegalStateException.class, () -> new HttpTaskParam.Builder(url).build());
        HttpTaskParam.Builder builder = new HttpTaskParam.Builder(url).setFileName("clip.mp4");
        builder.threadCount = 7;
        assertThrows(IllegalStateException.class, builder::build);
        builder.threadCount = 6;
        HttpTaskParam param = builder.addExtra("cover", "c.jpg").build();
        assertEquals("", param.getSavePath());
        assertEquals("{cover=c.jpg}", String.valueOf(param.getExtraObject()));
        assertEquals(false, param.isBtSource());
        assertEquals(true, new HttpTaskParam.Builder(new DownloadUrl("magnet:?xt=urn:btih:ab")).setFileName("x").build().isBtSource());
    }

    private void cacheSpanFilesAreReadBackFromTheirNames() throws Exception {
        File dir = Files.createTempDirectory("span").toFile();
        File file = new File(dir, CacheSpan.Companion.fileName("k1", 4096L, 77L));
        Files.write(file.toPath(), new byte[100]);
        CacheSpan span = CacheSpan.fromFile(file);
        assertEquals("k1", span.getKey());
        assertEquals(4096L, span.getPosition());
        assertEquals(100L, span.getLength());
        assertEquals(CacheSpan.CACHE_FILE, span.getType());
        File stray = new File(dir, "k1.x.77.span");
        Files.write(stray.toPath(), new byte[1]);
        assertNull(CacheSpan.fromFile(stray));
    }

    private void torrentPrioritiesFoldIntoThree() {
        assertEquals(BtFile.Priority.IGNORE, PriorityMapper.toFilePriority(Priority.IGNORE));
        assertEquals(BtFile.Priority.DEFAULT, PriorityMapper.toFilePriority(Priority.SIX));
        assertEquals(BtFile.Priority.HIGH, PriorityMapper.toFilePriority(Priority.TOP_PRIORITY));
        assertEquals(Priority.TOP_PRIORITY, PriorityMapper.toKind(BtFile.Priority.HIGH));
    }

    /** One start of the app (a process of its own) for the related cases. */
    @Test
    public void downloadRules() throws Exception {
        taskNeedsANameAndOneToSixThreads();
        cacheSpanFilesAreReadBackFromTheirNames();
        torrentPrioritiesFoldIntoThree();
    }
}
