package com.raldebex.player.room.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.context.AppContext;
import app.db.AppDatabaseHolder;

import com.raldebex.pl.ui.model.SiteInfo;
import com.raldebex.pl.ui.model.SiteInfoConverter;
import com.raldebex.player.room.entity.SearchHistoryInfo;
import com.raldebex.player.search.data.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The local database as AppDatabaseHolder opens it: search history, skins, the old library's
 * tables; and the player database's site converter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalDatabaseTest {

    @Test
    public void searchHistoryKeepsEachKeyOnceNewestFirst() throws Exception {
        if (AppContext.getContext() == null) {
            AppContext.init(RuntimeEnvironment.getApplication(), false);
        }
        // Room refuses the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            AppDatabaseHolder holder = AppDatabaseHolder.getInstance();
            SearchHistoryDao history = holder.getSearchHistoryDao();
            for (String key : new String[]{"cats", "dogs", "cats"}) {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> history.insert(new SearchHistoryInfo(key), c));
            }
            @SuppressWarnings("unchecked")
            List<SearchHistoryInfo> all = (List<SearchHistoryInfo>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> history.getAll(c));
            List<String> keys = new ArrayList<>();
            for (SearchHistoryInfo info : all) keys.add(info.getSearchKey());
            assertEquals(List.of("cats", "dogs"), keys);
            assertNull(holder.getSkinDao().getByRealName("night"));
            assertTrue(holder.getVideoCollectionDao().getAll().isEmpty());
            assertNull(holder.getVideoDao().findById(1));
            return null;
        }).get();
        siteInfoKeepsItsIcon();
    }

    /** The player database's converter stores a video's site with its icon and reads both back. */
    private static void siteInfoKeepsItsIcon() {
        Bitmap icon = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        SiteInfoConverter converter = new SiteInfoConverter();
        SiteInfo read = converter.toSiteInfo(converter.fromSiteInfo(new SiteInfo("Example", "https://example.org", icon)));
        assertEquals("https://example.org", read.getUrl());
        assertNotNull(read.getIcon());
        assertEquals(4, read.getIcon().getWidth());
        assertEquals(Color.RED, read.getIcon().getPixel(1, 1));
    }
}
