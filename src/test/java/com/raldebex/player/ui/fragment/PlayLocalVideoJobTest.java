package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import app.decoder.VideoPlayerPresenter;
import app.navigation.PlayerHelper;
import app.play.PlayerManager;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.ParsableByteArray;
import extractor.wmv.WmvExtractor;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import media.player.NativeMediaPlayer;
import media2.MediaManager;
import com.raldebex.app.R;
import com.raldebex.host.PhoneDecoders;
import com.raldebex.host.PhoneSurfaceView;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: a tap on a video in its folder's list opens the player page, which prepares the player
 * with the file and records history; a tap on the picture shows the controls where a player shows
 * them, play/pause pauses and plays, a drag of the seek bar moves the video and its thumb, and back returns to
 * the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayLocalVideoJobTest {

    @Test
    public void tapOnAVideoPlaysItInThePlayerPage() throws Exception {
        // The phone decodes the picture onto its surface (PhoneSurfaceView): the player seeks once its video is out.
        PhoneDecoders.add("mpeg4");
        VideoInfo video = FFmpegClip.make("clip.mp4", 120);
        assertNotNull(video);
        HomeActivity home = PlayerJobs.home();
        itemWithoutPathIsNotPlayed(home);
        PlayerFragment page = PlayerJobs.play(home, video);
        assertEquals(R.id.playerFragment, home.getNavController().getCurrentDestination().getId());
        assertNotNull(page);
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        assertEquals(video.getPath(), presenter.getCurrentVideo().getPath());
        // The player is made, handed the file, and reports it prepared.
        PlayerManager player = presenter.playerWrapper.playerManager;
        assertNotNull(player.player);
        assertArrayEquals(new String[] {video.getPath()}, player.params.urls);
        PlayerJobs.await(presenter::isPrepared);
        assertTrue(presenter.isPrepared());
        // The history is recorded.
        VideoHistoryInfo history = Executors.newSingleThreadExecutor().submit(() ->
                MediaManager.getVideoDataManager().getRepository().queryHistoryById(video.getId())).get();
        assertNotNull(history);

        playPausePausesAndPlays(home, presenter);
        // The picture's view has the clip's shape (160x120: 4:3).
        View picture = ((NativeMediaPlayer) player.player.player).getSurfaceView();
        assertEquals(4 / 3.0, (double) picture.getWidth() / picture.getHeight(), 0.02);
        controlsShowWhereAPlayerShowsThem(home);
        seekBarDragMovesTheVideo(home, presenter);
        systemBackLeavesThePlayer(home);
        aLongWmvKeepsItsPictureTimes();
    }

    /**
     * A WMV of 36 min 40 s, longer than an int of microseconds holds: the player's extractor times
     * its pictures to the end. (Under the host the player's frames after a seek that far are not
     * dependable, so the file is read as the player's source reads it.)
     */
    private static void aLongWmvKeepsItsPictureTimes() throws Exception {
        File file = File.createTempFile("long", ".wmv");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=32x24:rate=1:duration=2200", "-c:v", "wmv2", file.getPath()).inheritIO().start().waitFor());
        long[] last = {-1};
        WmvExtractor extractor = new WmvExtractor();
        extractor.init(new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                return new TrackOutput() {
                    @Override
                    public void format(Format format) { }

                    @Override
                    public int sampleData(DataReader input, int length, boolean allowEndOfInput, int part) throws IOException {
                        return new DummyTrackOutput().sampleData(input, length, allowEndOfInput, part);
                    }

                    @Override
                    public void sampleData(ParsableByteArray data, int length, int part) {
                        data.skipBytes(length);
                    }

                    @Override
                    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData data) {
                        last[0] = timeUs;
                    }
                };
            }

            @Override
            public void endTracks() { }

            @Override
            public void seekMap(SeekMap seekMap) { }
        });
        PositionHolder seek = new PositionHolder();
        for (int result = Extractor.RESULT_SEEK; result == Extractor.RESULT_SEEK; ) {
            FileDataSource source = new FileDataSource();
            long from = seek.position;
            ExtractorInput input = new DefaultExtractorInput(source, from, from + source.open(new DataSpec(Uri.fromFile(file), from, C.LENGTH_UNSET)));
            if (from == 0) extractor.sniff(input);
            input.resetPeekPosition();
            while ((result = extractor.read(input, seek)) == Extractor.RESULT_CONTINUE) { }
            source.close();
        }
        file.delete();
        assertEquals(2199_000_000L, last[0]);
    }

    /** Played on until its controls hide, the phone's back key leaves the player for the list. */
    private static void systemBackLeavesThePlayer(HomeActivity home) {
        PlayerJobs.idle(8);
        assertFalse(home.findViewById(R.id.control_layout).isShown());
        View window = home.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        PlayerJobs.await(() -> home.getNavController().getCurrentDestination().getId() == R.id.listDetail);
        assertEquals(R.id.listDetail, home.getNavController().getCurrentDestination().getId());
        assertTrue(HomeScreen.current(home).requireView().isShown());
    }

    /** A tap on the picture shows the top bar (back, title, buttons) and the bottom bar (times, seek bar, play). */
    private static void controlsShowWhereAPlayerShowsThem(HomeActivity home) {
        View picture = home.findViewById(R.id.bottom_view);
        if (home.findViewById(R.id.control_layout).isShown()) PlayerJobs.tap(picture);
        PlayerJobs.idle(1);
        assertFalse(home.findViewById(R.id.control_layout).isShown());
        PlayerJobs.tap(picture);
        PlayerJobs.idle(0);
        assertEquals(picture.getRootView().getWidth(), picture.getWidth());
        int height = picture.getHeight();
        int[] ids = {R.id.back_btn, R.id.player_title, R.id.video_More, R.id.play_btn, R.id.seekbar, R.id.duration, R.id.lock};
        for (int id : ids) assertTrue(home.getResources().getResourceEntryName(id), home.findViewById(id).isShown());
        // Each button shows its picture.
        for (int id : new int[] {R.id.back_btn, R.id.video_More, R.id.play_btn, R.id.lock, R.id.scale_button, R.id.orientation}) {
            assertNotNull(home.getResources().getResourceEntryName(id), ((ImageView) home.findViewById(id)).getDrawable());
        }
        assertTrue(middleY(home.findViewById(R.id.back_btn)) < height / 5);
        assertTrue(middleY(home.findViewById(R.id.video_More)) < height / 5);
        assertTrue(middleY(home.findViewById(R.id.play_btn)) > height * 4 / 5);
        assertTrue(middleY(home.findViewById(R.id.seekbar)) > height * 3 / 4);
        assertTrue(home.findViewById(R.id.seekbar).getWidth() > picture.getWidth() / 2);
        assertEquals("clip.mp4", ((TextView) home.findViewById(R.id.player_title)).getText().toString());
        assertEquals("02:00", ((TextView) home.findViewById(R.id.duration)).getText().toString());
    }

    /** With the controls shown, a finger drags the seek bar's thumb to 75 %: the video and its shown time go there. */
    private static void seekBarDragMovesTheVideo(HomeActivity home, VideoPlayerPresenter presenter) throws Exception {
        SeekBar bar = home.findViewById(R.id.seekbar);
        assertTrue(bar.isShown());
        long before = PlayerJobs.playedPosition(presenter);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        int thumb = bar.getPaddingLeft() + (int) ((long) track * bar.getProgress() / bar.getMax());
        PlayerJobs.drag(bar, thumb, bar.getHeight() / 2, bar.getPaddingLeft() + track * 3 / 4, bar.getHeight() / 2);
        long played = PlayerJobs.playedPosition(presenter);
        assertTrue("from " + before + " to " + played + " ms", Math.abs(played - 90000) < 3000);
        // Its thumb shows at the played point, standing out above the thin track.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        int at = bar.getPaddingLeft() + (int) ((long) track * bar.getProgress() / bar.getMax());
        int above = (bar.getPaddingTop() + bar.getHeight() - bar.getPaddingBottom()) / 2 - (int) (5 * bar.getResources().getDisplayMetrics().density);
        assertEquals("thumb at " + at, 0xFF, Color.alpha(drawn.getPixel(at, above)));
        PlayerJobs.idle(1);
        String[] shown = ((TextView) home.findViewById(R.id.has_played)).getText().toString().split(":");
        long shownMs = (Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1])) * 1000L;
        assertTrue("shows " + shownMs + " ms at " + played, Math.abs(shownMs - PlayerJobs.playedPosition(presenter)) < 2500);
    }

    /** The play button pauses the playing video and plays it again (the presenter tells which). */
    private static void playPausePausesAndPlays(HomeActivity home, VideoPlayerPresenter presenter) {
        PlayerJobs.await(presenter::isPlaying);
        assertTrue(presenter.isPlaying());
        // Paused, the controls' progress tick comes back at the paused position, due again within a
        // second. Robolectric moves its clock on at each frame asked for (some 15 ms a tick here), so
        // a tick due sooner than that (paused 10 ms before a whole second) would keep the main
        // looper's idling busy for ever: while paused, frames come as the clock is moved.
        ShadowChoreographer.setPaused(true);
        PlayerJobs.control(home, R.id.play_btn);
        assertFalse(presenter.isPlaying());
        PlayerJobs.idle(1);
        assertFalse(presenter.isPlaying());
        PlayerJobs.control(home, R.id.play_btn);
        PlayerJobs.await(presenter::isPlaying);
        ShadowChoreographer.setPaused(false);
        assertTrue(presenter.isPlaying());
    }

    private static int middleY(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int[] root = new int[2];
        view.getRootView().findViewById(R.id.bottom_view).getLocationInWindow(root);
        return at[1] - root[1] + view.getHeight() / 2;
    }

    /** A list item whose file has no path: "video does not exist", and home stays. */
    private static void itemWithoutPathIsNotPlayed(HomeActivity home) {
        VideoInfo missing = new VideoInfo("");
        PlayerHelper.INSTANCE.playVideos(home, List.of(missing), 0, null, "home", false, "", null);
        PlayerJobs.idle(1);
        assertEquals(home.getString(R.string.video_not_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.home_dest, home.getNavController().getCurrentDestination().getId());
    }
}
