package com.raldebex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import app.config3.ConfigManager;
import app.db.AppDatabaseHolder;
import app.drawable.SkinPreference;
import app.db.skin.SkinDao;
import colors.ColorUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raldebex.app.R;
import java.io.IOException;
import java.util.concurrent.Executors;
import loopback.LoopbackServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import skin2.SkinManager;

/**
 * Job 41: on the first start the light skin is applied (its archive read from the app's assets)
 * and the home screen is light; home seeds the skin table with the built-in skins and the remote
 * config's skin list. Job C7 rides along:
 * the skinnable icons ask ServiceLocator for the theme provider, and the module registered at
 * start-up (ThemeConfigProvider) tints them for the light skin.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinJobTest {
    private static LoopbackServer server;

    /** Before the Application is created: the start-up's remote config comes from loopback. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        JsonObject skin = new JsonObject();
        skin.addProperty("realName", "ocean_dark");
        skin.addProperty("displayName", "Ocean");
        JsonArray skins = new JsonArray();
        skins.add(skin);
        JsonObject section = new JsonObject();
        section.add("skins", skins);
        server.remoteConfig.put("app_ui", "skin", section);
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartIsLightAndSkinsAreSeeded() throws Exception {
        assertTrue(UserFlow.await(() -> app.config.RemoteConfigManager.initialized && ConfigManager.INSTANCE.getSection("app_ui", "skin").getObject("skins", JsonArray.class, null) != null));
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));

        assertEquals("white_light", SkinPreference.getInstance().getSkinName());
        assertFalse(SkinManager.Companion.isDarkMode());
        assertEquals(Color.WHITE, ((ColorDrawable) home.getWindow().getDecorView().getBackground()).getColor());
        // The light skin's archive (assets/white_light.zip) is read: its skin.json colours the modules.
        assertTrue(UserFlow.await(() -> ColorUtils.getColor(home, R.color.player_ui_colorPrimary) == 0xFF2D7FF9));

        SkinDao skins = AppDatabaseHolder.getInstance().getSkinDao();
        assertTrue(UserFlow.await(() -> inDatabase(skins, "ocean_dark")));
        assertTrue(inDatabase(skins, "white_light"));
        assertTrue(inDatabase(skins, "custom_skin"));

        iconsTintedByTheRegisteredThemeProvider(home);
    }

    private static boolean inDatabase(SkinDao skins, String name) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> skins.getByRealName(name) != null).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void iconsTintedByTheRegisteredThemeProvider(HomeActivity home) {
        ImageView menu = home.findViewById(R.id.ivMenu);
        assertNotNull(menu);
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#212121"), PorterDuff.Mode.SRC_ATOP), menu.getColorFilter());
    }
}
