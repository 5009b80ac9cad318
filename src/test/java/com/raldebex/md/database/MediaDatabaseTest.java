package com.raldebex.md.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.context.AppContext;
import app.database.dao.PlaylistDao;
import app.database.dao.VideoInfoDao;

import com.raldebex.md.database.entity.IgnorePath;
import com.raldebex.md.database.entity.Playlist;
import com.raldebex.md.database.entity.PlaylistCrossRef;
import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.md.database.entity.video.VideoInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media database as the library's repositories use it: folder summaries, ignore paths, playlists. */
@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTest {

    private static VideoInfo video(String id, String folder, String name, int hidden) {
        VideoInfo info = new VideoInfo(id);
        info.setParentFolder(folder);
        info.setPath(folder + "/" + name);
        info.setTitle(name);
        info.setHidden(hidden);
        info.setNew(true);
        info.getExtMapInfo().put("key_ext_referrer", "r");
        info.putExtMapInfo(info.getExtMapInfo());
        return info;
    }

    @Test
    public void foldersPlaylistsAndIgnoredPaths() throws Exception {
        if (AppContext.getContext() == null) {
            AppContext.init(RuntimeEnvironment.getApplication(), false);
        }
        // Room refuses the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            check();
            return null;
        }).get();
    }

    private void check() {
        MediaDatabase db = MediaDatabase.getInstance();
        db.clearAllTables();
        VideoInfoDao videos = db.videoInfoDao();
        videos.insertVideos(video("a", "/sdcard/Movies", "a.mp4", 0), video("b", "/sdcard/Movies", "b.mkv", 0),
                video("c", "/sdcard/.hide", "c.mp4", 1), video("d", "/sdcard/Ignored", "d.mp4", 0));

        List<VideoFolderInfo> folders = videos.getVisibleFolderInfos(Collections.singletonList(0),
                Collections.<String>emptyList(), Collections.singletonList(0), Collections.singletonList("/sdcard/ignored"));
        assertEquals(1, folders.size());
        assertEquals("/sdcard/Movies", folders.get(0).getPath());
        assertEquals(2, folders.get(0).getVideoCount());
        assertEquals(2, folders.get(0).getNewCount());
        assertEquals("r", videos.getVideoById("a").getExtMapInfo().get("key_ext_referrer"));

        db.ignorePathDao().insert(Collections.singletonList(new IgnorePath("/sdcard/Ignored", 1, 1L)));
        assertEquals("/sdcard/Ignored", videos.disableAll().get(0).getPath());

        List<VideoInfo> sorted = videos.getSortedVideosAsc(Arrays.asList(0, 1), "title", -1,
                Collections.<String>emptyList(), Collections.singletonList(0), Collections.<String>emptyList());
        assertEquals(Arrays.asList("a.mp4", "b.mkv", "c.mp4", "d.mp4"),
                Arrays.asList(sorted.get(0).getTitle(), sorted.get(1).getTitle(), sorted.get(2).getTitle(), sorted.get(3).getTitle()));

        PlaylistDao playlists = db.videoPlaylistDao();
        Playlist playlist = new Playlist();
        playlists.insertPlaylist(playlist);
        playlists.insertCrossRefs(new PlaylistCrossRef(playlist.getId(), "b", 5L, 0, 8, null));
        assertEquals("b.mkv", playlists.getVideosInPlaylist(playlist.getId()).get(0).getVideoInfo().getTitle());
        playlists.deletePlaylistById(playlist.getId());
        assertNull(playlists.getCrossRefByPlaylistAndVideo(playlist.getId(), "b"));
    }
}
