package app.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.ui.dialog.VideoSettingDialogFragment;
import com.raldebex.player.mvp.presenter.VideoEditPresenter;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.CommonVideoListFragment;
import com.raldebex.player.ui.fragment.PlayerJobs;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import kotlin.Unit;
import kotlinx.coroutines.Job;
import media2.MediaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scope.IoScopeHolder;

/**
 * Job 9: the player's More menu "Favorite" adds the playing video to "My Favorite Videos" and takes
 * it out again; the menu's icon shows the state after each tap. After a single Favorite the drawer's
 * favourites page lists it; played from there and turned off and on again, the page still does.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobTest {

    @Test
    public void favouriteFromThePlayersMenuTogglesTheVideo() throws Exception {
        HomeActivity home = PlayerJobs.home();
        VideoInfo video = PlayerJobs.videoFile("beach.mp4");
        PlayerJobs.play(home, video);
        favorite(home, video, true);

        // Back to the folder's list (the menu, then the player), then the favourites page from the
        // drawer: it lists the video. A tap on its row plays it from there; Favorite turned off and
        // on again in its menu, the page under the player lists it still.
        PlayerJobs.backToList(home);
        UserFlow.tapText(favouritesPage(home).requireView(), "beach");
        PlayerJobs.await(() -> UserFlow.screen(home) == R.id.playerFragment && VideoPlayerPresenter.getInstance().isPrepared());
        assertEquals(R.id.playerFragment, UserFlow.screen(home));
        favorite(home, video, false, true);
        PlayerJobs.backToList(home);
        assertTrue(UserFlow.await(() -> UserFlow.findText(UserFlow.fragment(home, CommonVideoListFragment.class).requireView(), "beach") != null));

        // The edit screen's Favorite on a selection writes "My Favorite Videos" too: a second video
        // is added, then taken out again.
        VideoInfo lake = PlayerJobs.videoFile("lake.mp4");
        VideoEditPresenter edit = new VideoEditPresenter(null, null);
        edit.collection(new ArrayList<>(List.of(lake)), added -> Unit.INSTANCE);
        PlayerJobs.await(() -> inFavorites(lake));
        assertTrue(inFavorites(lake));
        edit.collection(new ArrayList<>(List.of(lake)), added -> Unit.INSTANCE);
        PlayerJobs.await(() -> !inFavorites(lake));
        assertFalse(inFavorites(lake));
    }

    /** The player's More menu, its Favorite row tapped once for each state expected, then the menu closed by back. */
    private static void favorite(HomeActivity home, VideoInfo video, boolean... states) {
        PlayerJobs.control(home, R.id.video_More);
        PlayerJobs.idle(1);
        VideoSettingDialogFragment menu = UserFlow.fragment(home, VideoSettingDialogFragment.class);
        assertNotNull(menu);
        String favorite = home.getString(R.string.video_setting_favorite);
        for (boolean expected : states) {
            UserFlow.tapText(menu.requireView(), favorite);
            PlayerJobs.await(() -> inFavorites(video) == expected);
            // The next tap comes at a user's pace, once the app's background work on the favourites
            // list has ended (a tap's list update and the one before it run side by side otherwise).
            PlayerJobs.await(() -> !IoScopeHolder.ioScope.getCoroutineContext().get(Job.Key).getChildren().iterator().hasNext());
            assertEquals(expected, inFavorites(video));
            View item = UserFlow.findText(menu.requireView(), favorite);
            ImageView icon = ((View) item.getParent()).findViewById(R.id.iv);
            assertEquals(expected ? R.drawable.video_ic_movie_collection : R.drawable.video_ic_movie_uncollection,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        menu.requireDialog().onBackPressed();
    }

    /** Back to the home screen, then the drawer's favourites row: its page, once it lists the video. */
    private static CommonVideoListFragment favouritesPage(HomeActivity home) {
        home.getOnBackPressedDispatcher().onBackPressed();
        PlayerJobs.await(() -> UserFlow.screen(home) == R.id.home_dest);
        PlayerJobs.tapInDrawer(home, home.getString(R.string.favorite_videos));
        PlayerJobs.await(() -> UserFlow.screen(home) == R.id.listDetail);
        // The page that shows once the screen has settled (a loaded machine resumes it later).
        assertTrue(UserFlow.await(() -> {
            CommonVideoListFragment page = UserFlow.fragment(home, CommonVideoListFragment.class);
            return page != null && page.isResumed() && UserFlow.findText(page.requireView(), "beach") != null;
        }));
        return UserFlow.fragment(home, CommonVideoListFragment.class);
    }

    /** Whether "My Favorite Videos" holds the video (Room refuses the main thread). */
    private static boolean inFavorites(VideoInfo video) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> MediaManager.getVideoDataManager().getRepository()
                    .findCrossRef("collection_palylist_id", video.getId()) != null).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
