package app.feature;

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

/** The player's favourite toggle: the store that the app registers adds the video to "My Favorite Videos" and takes it out again. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobTest {

    private static Object poll(Callable<Object> read, boolean present) throws Exception {
        Object value = null;
        for (int i = 0; i < 100; i++) {
            value = read.call();
            if ((value != null) == present) break;
            Thread.sleep(50);
        }
        return value;
    }

    @Test
    public void favouriteToggleAddsAndRemovesTheVideo() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(movies, "a.mp4"))) {
            out.write(new byte[20 * 1024]);
        }
        // Room refuses the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            VideoDataManager manager = MediaManager.getVideoDataManager();
            MultiVideoFolder folder = new MultiVideoFolder(
                    Collections.singletonList(new VideoFolderInfo(null, 0, movies.getAbsolutePath(), 0)));
            @SuppressWarnings("unchecked")
            List<VideoInfo> videos = (List<VideoInfo>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> manager.getFolderVideos(folder, false, Integer.MAX_VALUE, c));
            VideoInfo video = videos.get(0);
            PlayerUIEntity entity = new PlayerUIEntity(video, video.getPath());
            PlayHistoryListener favorites = ServiceProvider.provide(PlayHistoryListener.class);

            favorites.onVideoChanged("presenter", true, entity);
            assertNotNull(poll(() -> manager.getRepository().findCrossRef("collection_palylist_id", video.getId()), true));
            favorites.onVideoChanged("presenter", false, entity);
            assertNull(poll(() -> manager.getRepository().findCrossRef("collection_palylist_id", video.getId()), false));
            return null;
        }).get();
    }
}
