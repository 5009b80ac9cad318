package app.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import analytics.ServiceProvider;

import app.player3.PlayerUIEntity;

import com.raldebex.md.database.entity.video.MultiVideoFolder;
import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.md.datamanager.impl.VideoDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import media2.MediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player2.PlayHistoryListener;

/** Job 26: the player's favourite toggle, through the module the app registers at start-up. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {

    private static final String FAVOURITES = "collection_palylist_id";

    /** Polls off the main thread (Room refuses it) until the favourite cross-ref is there or gone. */
    private static Object awaitCrossRef(VideoDataManager manager, String videoId, boolean present) throws Exception {
        Callable<Object> query = () -> manager.getRepository().findCrossRef(FAVOURITES, videoId);
        for (int i = 0; i < 100; i++) {
            Object ref = Executors.newSingleThreadExecutor().submit(query).get();
            if ((ref != null) == present) return ref;
            Thread.sleep(50);
        }
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void favouriteIsAddedAndRemoved() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        File file = new File(movies, "fav.mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[20 * 1024]);
        }
        VideoDataManager manager = MediaManager.getVideoDataManager();
        VideoInfo video = Executors.newSingleThreadExecutor().submit(() -> {
            MultiVideoFolder folder = new MultiVideoFolder(
                    Collections.singletonList(new VideoFolderInfo(null, 0, movies.getAbsolutePath(), 0)));
            @SuppressWarnings("unchecked")
            List<VideoInfo> videos = (List<VideoInfo>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> manager.getFolderVideos(folder, false, Integer.MAX_VALUE, c));
            assertEquals(1, videos.size());
            return videos.get(0);
        }).get();

        // The presenter's toggleFavorite hands the change to the registered favourites module.
        PlayHistoryListener favourites = ServiceProvider.provide(PlayHistoryListener.class);
        PlayerUIEntity entity = new PlayerUIEntity(video, "local");
        favourites.onVideoChanged("player", true, entity);
        assertNotNull(awaitCrossRef(manager, video.getId(), true));
        favourites.onVideoChanged("player", false, entity);
        assertNull(awaitCrossRef(manager, video.getId(), false));
    }
}
