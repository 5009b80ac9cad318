package subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.subtitle2.SubtitlePlayer;
import app.subtitle2.SubtitleTrackThread;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loading a local subtitle file as the player core does (MediaPlayerCore.addTimedTextSource). */
@RunWith(RobolectricTestRunner.class)
public class SubtitleThreadTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private SubtitleInfo load(String name, String content) throws Exception {
        File file = dir.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        SubtitleInfo[] result = new SubtitleInfo[1];
        CountDownLatch done = new CountDownLatch(1);
        new SubtitleThread(file.getPath(), info -> {
            result[0] = info;
            done.countDown();
        }).start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(file.getPath(), result[0].sourcePath);
        return result[0];
    }

    private void srtFileGivesOneSelectedTrackWithTimedCues() throws Exception {
        SubtitleInfo info = load("movie.srt", "1\n00:00:01,500 --> 00:00:03,000\n<i>Hello</i>\nthere\n\n"
                + "2\n01:02:03,450 --> 01:02:04,000\n{\\an8}Top\n");
        assertEquals(SubtitleInfo.STATUS_OK, info.status);
        SubtitleEntity entity = (SubtitleEntity) info.caption;
        List<SubtitleTrack> tracks = entity.getTracks();
        assertEquals(1, tracks.size());
        assertTrue(tracks.get(0).isSelected());
        List<SubtitleCue> cues = entity.getCuesByLang().get(tracks.get(0).getLang());
        assertEquals(4, cues.size());
        assertEquals("Hello\nthere", cues.get(0).getText());
        assertEquals(1500, cues.get(0).getStartTime());
        assertEquals("", cues.get(1).getText());
        assertEquals(3000, cues.get(1).getStartTime());
        assertEquals("Top", cues.get(2).getText());
        assertEquals(3723450, cues.get(2).getStartTime());
    }

    private void microDvdFileCountsFramesAt24PerSecond() throws Exception {
        SubtitleInfo info = load("movie.sub", "{86}{88}Hello|world\nnot a cue\n");
        SubtitleEntity entity = (SubtitleEntity) info.caption;
        List<SubtitleCue> cues = entity.getEntries().get(entity.getTracks().get(0).getLang());
        assertEquals(2, cues.size());
        assertEquals("Hello\nworld", cues.get(0).getText());
        assertEquals(3583, cues.get(0).getStartTime());
        assertEquals(3666, cues.get(1).getStartTime());
    }

    private void unknownFormatAndMissingFileFailWithoutCaption() throws Exception {
        SubtitleInfo info = load("movie.ass", "[Script Info]\n");
        assertEquals(SubtitleInfo.STATUS_FAILED, info.status);
        assertNull(info.caption);

        SubtitleInfo[] result = new SubtitleInfo[1];
        CountDownLatch done = new CountDownLatch(1);
        new SubtitleThread(new File(dir.getRoot(), "gone.srt").getPath(), i -> {
            result[0] = i;
            done.countDown();
        }).start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(SubtitleInfo.STATUS_FAILED, result[0].status);
        assertNull(result[0].caption);
    }

    /**
     * A player's track thread for one language: the wake-up of a short cue that comes while the
     * thread is still handing the cue on (before it waits) moves it on to the next cue.
     */
    private void trackThreadTakesAWakeUpThatComesBeforeItWaits() throws Exception {
        List<String> shown = new ArrayList<>();
        SubtitleTrackThread[] thread = new SubtitleTrackThread[1];
        long[] position = {500};
        SubtitlePlayer player = new SubtitlePlayer() {
            @Override public long getCurrPosition() { return position[0]; }
            @Override public BaseSubtitleEntity getCC() { return null; }
            @Override public boolean isInPlaybackState() { return true; }
            @Override public long getDuration() { return 3000; }
            @Override public void onDisplay(String lang, long duration, String text) {
                shown.add(text);
                position[0] += 1000;
                thread[0].wakeUp();
            }
        };
        HashMap<String, Boolean> enabled = new HashMap<>();
        enabled.put("en", true);
        thread[0] = new SubtitleTrackThread(List.of(new SubtitleCue("One", 0), new SubtitleCue("Two", 1000),
                new SubtitleCue("Three", 2000)), player, enabled, "en");
        thread[0].start();
        thread[0].join(5000);
        thread[0].cancel();
        assertEquals(List.of("One", "Two", "Three"), shown);
    }

    /** One start of the app (a process of its own) for the related cases. */
    @Test
    public void subtitleFormats() throws Exception {
        srtFileGivesOneSelectedTrackWithTimedCues();
        microDvdFileCountsFramesAt24PerSecond();
        unknownFormatAndMissingFileFailWithoutCaption();
        trackThreadTakesAWakeUpThatComesBeforeItWaits();
    }
}
