package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.decoder.VideoPlayerPresenter;
import app.navigation.PlayerHelper;
import app.play.PlayerManager;
import com.raldebex.md.database.entity.video.VideoHistoryInfo;
import java.util.List;
import java.util.concurrent.Executors;
import media2.MediaManager;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a tap on a local video opens the player page, which prepares the player with the file and records history. */
@RunWith(RobolectricTestRunner.class)
public class PlayLocalVideoJobTest {

    @Test
    public void tapOnAVideoPlaysItInThePlayerPage() throws Exception {
        HomeActivity home = PlayerJobs.home();
        itemWithoutPathIsNotPlayed(home);
        VideoInfo video = PlayerJobs.videoFile("clip.mp4");
        assertNotNull(video);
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
