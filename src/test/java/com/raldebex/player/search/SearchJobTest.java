package com.raldebex.player.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.db.AppDatabaseHolder;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.room.entity.SearchHistoryInfo;
import com.raldebex.player.search.fragment.SearchFragment;
import com.raldebex.player.search.fragment.VideoResultFragment;
import com.raldebex.player.search.fragment.YouTubeResultFragment;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.FFmpegClip;
import com.raldebex.player.ui.fragment.PlayerJobs;
import com.raldebex.player.ui.widget.tagview.TagView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import loopback.LoopbackServer;
import media2.MediaManager;
import loopback.SearchService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Job 25: the home toolbar's search opens the search screen; typing asks the suggestion service
 * (loopback), a search lists the online videos from the search API (loopback) page by page, each
 * once, and the user's own video from the local library, and the keyword goes into the search
 * history. A result played and left by back leaves the results showing, and later searches list theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        SearchService search = SearchService.attach(server);
        search.addVideo("r1", "Holiday in Rome", "Travel", "3:20");
        for (int i = 2; i <= 12; i++) search.addVideo("h" + i, "Holiday " + i, "Travel", "1:00");
        search.addVideo("c1", "Cooking pasta", "Chef", "5:00");
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void searchFindsOnlineAndLocalVideosAndKeepsHistory() throws Exception {
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        File video = new File(movies, "holiday beach.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64 * 1024]);
        }
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        // The library has scanned the video's folder.
        assertTrue(UserFlow.await(() -> {
            List<VideoFolderInfo> folders = MediaManager.getVideoDataManager().observeAllFolders().getValue();
            return folders != null && folders.stream().anyMatch(folder -> movies.getPath().equals(folder.getPath()));
        }));
        VideoInfo trip = FFmpegClip.make("holiday trip.mp4", 10);

        PlayerJobs.tap(home.findViewById(R.id.ivSearch));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.searchFragment));
        SearchFragment search = UserFlow.fragment(home, SearchFragment.class);
        EditText edit = search.requireView().findViewById(R.id.edtSearch);

        edit.setText("rom");
        assertTrue(UserFlow.await(() -> search.getMSearchSuggerstionPopupWindow() != null
                && search.getMSearchSuggerstionPopupWindow().adapter.getData().contains("Holiday in Rome")));

        edit.setText("holiday");
        PlayerJobs.tap(search.requireView().findViewById(R.id.tvSearch));
        YouTubeResultFragment online = UserFlow.fragment(home, YouTubeResultFragment.class);
        VideoResultFragment local = UserFlow.fragment(home, VideoResultFragment.class);
        // The first page: ten videos, the ad slot (billing unpaid) third.
        List<String> firstPage = List.of("Holiday in Rome", "Holiday 2", "ad", "Holiday 3", "Holiday 4",
                "Holiday 5", "Holiday 6", "Holiday 7", "Holiday 8", "Holiday 9", "Holiday 10");
        assertTrue(UserFlow.await(() -> firstPage.equals(rows(online))));
        // The user scrolls to the end until the list shows that there is no more: the last page
        // comes once, and nothing after it.
        scrollToTheEnd(online);
        List<String> all = new ArrayList<>(firstPage);
        all.addAll(List.of("Holiday 11", "Holiday 12"));
        assertEquals(all, rows(online));
        assertTrue(UserFlow.await(() -> local.mAdapter != null && local.mAdapter.getData().stream()
                .anyMatch(item -> item.getVideoInfo() != null && video.getPath().equals(item.getVideoInfo().getPath()))));
        assertTrue(UserFlow.await(() -> List.of("holiday").equals(history(search).getTags())));

        historyKeepsEachKeywordOnceLatestFirst(home, search, edit, all);
        playingAResultKeepsTheResults(home, search, edit, trip);
        clearingHistoryEmptiesIt(home, search);
        historyShowsTwoRowsAndNoGapBelow(search, edit);
    }

    /** The YouTube tab's rows as shown: each video's title, "ad" for an ad slot. */
    private static List<String> rows(YouTubeResultFragment online) {
        if (online.getMAdapter() == null) return List.of();
        return online.getMAdapter().getData().stream()
                .map(row -> row.getType() == -1 ? "ad" : row.getTitle()).collect(Collectors.toList());
    }

    private static TagView history(SearchFragment search) {
        return search.requireView().findViewById(R.id.historyTagContainer);
    }

    private static List<SearchHistoryInfo> stored() {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> AppDatabaseHolder.getInstance().getSearchHistoryDao().getAll(continuation));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static YouTubeResultFragment online(HomeActivity home) {
        return UserFlow.fragment(home, YouTubeResultFragment.class);
    }

    /** The user scrolls to the end until the list shows that there is no more. */
    private static void scrollToTheEnd(YouTubeResultFragment online) {
        RecyclerView list = online.requireView().findViewById(R.id.recyclerView);
        assertTrue(UserFlow.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            View end = list.findViewById(R.id.load_more_load_end_view);
            return end != null && end.getVisibility() == View.VISIBLE;
        }));
    }

    /**
     * A keyword searched again is not stored twice; it moves to the front. Each new keyword lists
     * all its videos once, page by page as the first did.
     */
    private void historyKeepsEachKeywordOnceLatestFirst(HomeActivity home, SearchFragment search, EditText edit,
            List<String> holiday) {
        edit.setText("pasta");
        PlayerJobs.tap(search.requireView().findViewById(R.id.tvSearch));
        assertTrue(UserFlow.await(() -> List.of("pasta", "holiday").equals(history(search).getTags())));
        assertTrue(UserFlow.await(() -> List.of("Cooking pasta").equals(rows(online(home)))));
        scrollToTheEnd(online(home));
        assertEquals(List.of("Cooking pasta"), rows(online(home)));
        search.onBackPressed();
        UserFlow.idle();
        assertEquals(View.VISIBLE, search.requireView().findViewById(R.id.clTag).getVisibility());
        PlayerJobs.tap(history(search).getTagView(1));
        assertTrue(UserFlow.await(() -> List.of("holiday", "pasta").equals(history(search).getTags())));
        assertEquals(2, stored().size());
        assertTrue(UserFlow.await(() -> holiday.subList(0, 11).equals(rows(online(home)))));
        scrollToTheEnd(online(home));
        assertEquals(holiday, rows(online(home)));
    }

    /**
     * MY VIDEOS, a tap on a clip: it plays. The player's back shows the search page again with its
     * rows, and a search for another word draws that word's rows.
     */
    private void playingAResultKeepsTheResults(HomeActivity home, SearchFragment search, EditText edit, VideoInfo trip) {
        UserFlow.tapText(search.requireView().findViewById(R.id.tabs), home.getString(R.string.my_video));
        VideoResultFragment local = UserFlow.fragment(home, VideoResultFragment.class);
        UserFlow.tapText(local.requireView(), "holiday trip");
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.playerFragment
                && VideoPlayerPresenter.getInstance().isPlaying()));
        assertEquals(trip.getPath(), VideoPlayerPresenter.getInstance().getCurrentVideo().getVideoInfo().getPath());
        PlayerJobs.control(home, R.id.back_btn);
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.searchFragment));
        assertTrue(shows(local, "holiday trip") && shows(local, "holiday beach"));
        edit.setText("beach");
        PlayerJobs.tap(search.requireView().findViewById(R.id.tvSearch));
        assertTrue(UserFlow.await(() -> shows(local, "holiday beach") && !shows(local, "holiday trip")));
    }

    /** Whether the tab's list draws a row that shows this text. */
    private static boolean shows(VideoResultFragment tab, String text) {
        View row = UserFlow.findText(tab.requireView().findViewById(R.id.recyclerView), text);
        return row != null && row.isShown();
    }

    /** Enough keywords for three rows: the history shows two and ends right below them. */
    private void historyShowsTwoRowsAndNoGapBelow(SearchFragment search, EditText edit) {
        for (int i = 11; i <= 21; i++) {
            String keyword = "summer holiday trip " + i;
            edit.setText(keyword);
            PlayerJobs.tap(search.requireView().findViewById(R.id.tvSearch));
            assertTrue(UserFlow.await(() -> history(search).getTags().indexOf(keyword) == 0));
        }
        search.onBackPressed();
        UserFlow.idle();
        TagView history = history(search);
        int bottom = 0;
        for (int i = 0; i < history.getChildCount(); i++) {
            if (history.getTagView(i).getVisibility() == View.VISIBLE) bottom = history.getTagView(i).getBottom();
        }
        assertEquals(View.GONE, history.getTagView(history.getChildCount() - 1).getVisibility());
        assertEquals(bottom + history.getPaddingBottom(), history.getHeight());
    }

    /** "Clear all" asks first; confirmed, the history is emptied and its section hidden. */
    private void clearingHistoryEmptiesIt(HomeActivity home, SearchFragment search) {
        search.onBackPressed();
        UserFlow.idle();
        PlayerJobs.tap(search.requireView().findViewById(R.id.ivDelete));
        UserFlow.idle();
        PlayerJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive));
        assertTrue(UserFlow.await(() -> search.requireView().findViewById(R.id.clHistory).getVisibility() == View.GONE));
        assertTrue(stored().isEmpty());
    }
}
