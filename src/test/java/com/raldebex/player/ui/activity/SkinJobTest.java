package com.raldebex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.config3.ConfigManager;
import app.db.AppDatabaseHolder;
import app.billing.SkinDownloader;
import app.drawable.SkinPreference;
import app.db.skin.SkinDao;
import coins.CoinsHelper;
import colors.ColorUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raldebex.app.R;
import com.raldebex.player.turntable.dialog.RedeemConfirmDialog;
import com.raldebex.player.turntable.dialog.TurntableStatusDialog;
import com.raldebex.player.turntable.fragment.RedeemFragment;
import com.raldebex.player.ui.dialog.VipGuideDialog;
import com.raldebex.player.ui.fragment.PlayerJobs;
import com.raldebex.player.ui.fragment.VideoHomeFragment;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import loopback.LoopbackServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import skin2.SkinManager;

/**
 * Job 41: on the first start the light skin is applied (its archive read from the app's assets)
 * and the home screen is light; home seeds the skin table with the built-in skins and the remote
 * config's skin list. Job C7 rides along:
 * the skinnable icons ask ServiceLocator for the theme provider, and the module registered at
 * start-up (ThemeConfigProvider) tints them for the light skin. A theme bought in the coin shop
 * is downloaded from its served archive and applied; the home kept under the shop follows it and
 * keeps the pictures its code set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinJobTest {
    private static LoopbackServer server;

    /** Before the Application is created: the start-up's remote config comes from loopback. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = LoopbackServer.start();
        byte[] zip = oceanSkinZip();
        server.addHandler("/skins/ocean_dark.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        server.addHandler("/skins/zero_md5.zip", exchange -> {
            byte[] body = "zero skin 25".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        JsonObject skin = new JsonObject();
        skin.addProperty("realName", "ocean_dark");
        skin.addProperty("displayName", "Ocean");
        // Sold in the coin shop; its archive is served.
        skin.addProperty("vip", true);
        skin.addProperty("price", 300);
        skin.addProperty("remoteSourceUrl", server.baseUrl() + "/skins/ocean_dark.zip");
        skin.addProperty("remoteSourceMd5", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)).toString(16));
        JsonArray skins = new JsonArray();
        skins.add(skin);
        JsonObject section = new JsonObject();
        section.add("skins", skins);
        server.remoteConfig.put("app_ui", "skin", section);
        // No MP3 conversion a day without VIP: the VIP guide, the way to the coin shop, shows at once.
        JsonObject ad = new JsonObject();
        ad.addProperty("save_audio_time", 0);
        server.remoteConfig.put("buss", "ad", ad);
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartIsLightAndSkinsAreSeeded() throws Exception {
        assertTrue(UserFlow.await(() -> app.config.RemoteConfigManager.initialized && ConfigManager.INSTANCE.getSection("app_ui", "skin").getObject("skins", JsonArray.class, null) != null));
        // A video whose thumbnail shows: the picture the phone's retriever gives for it (a file whose
        // size it does not read, so at 0 x 0), red.
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(PlayerJobs.videoFile("other.mp4").getPath()), -1, 0, 0, frame);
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
        themeBoughtInTheShopIsApplied(home);
        skinWhoseMd5BeginsWithZeroIsAccepted();
    }

    /** A skin file whose MD5 begins with a zero is accepted against its 32-digit sum. */
    private static void skinWhoseMd5BeginsWithZeroIsAccepted() throws Exception {
        String url = server.baseUrl() + "/skins/zero_md5.zip";
        assertTrue(SkinDownloader.getInstance().downloadSkinSync(url, "0522d097481872af4dd180c9ea6d8734"));
        assertTrue(SkinDownloader.isDownloaded(url, "0522d097481872af4dd180c9ea6d8734"));
    }

    /** The served skin: its skin.json colours the app teal, its page background is dark. */
    private static byte[] oceanSkinZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("skin.json"));
            zip.write(("{\"displayName\":\"Ocean\",\"realName\":\"ocean_dark\",\"type\":0,"
                    + "\"colors\":[{\"name\":\"colorPrimary\",\"color\":\"#FF00897B\"}]}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("img_page_background.png"));
            BufferedImage page = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) page.setRGB(i % 16, i / 16, 0x0F0E2F);
            ImageIO.write(page, "png", zip);
        }
        return bytes.toByteArray();
    }

    /**
     * Refused an MP3 in the player's audio mode, the VIP guide's free option opens the coin shop
     * (its offer of the converter, 500 coins, too dear for the user's 300, is closed); there the
     * Ocean theme is bought: the shop downloads its archive and the theme is applied, the coins taken.
     */
    private static void themeBoughtInTheShopIsApplied(HomeActivity home) throws Exception {
        CoinsHelper.INSTANCE.setCoins(300);
        PlayerJobs.play(home, PlayerJobs.videoFile("clip.mp4"));
        PlayerJobs.control(home, R.id.music);
        PlayerJobs.control(home, R.id.tvDownload);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof VipGuideDialog);
        PlayerJobs.tap(guide.findViewById(R.id.lvFreeToUser));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.redeemFragment));
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, TurntableStatusDialog.class) != null));
        PlayerJobs.tap(UserFlow.fragment(home, TurntableStatusDialog.class).requireView().findViewById(R.id.btn_close));

        View shop = UserFlow.fragment(home, RedeemFragment.class).requireView();
        assertTrue(UserFlow.await(() -> UserFlow.findText(shop, "Ocean") != null));
        // The themes follow the perks, below them.
        PlayerJobs.swipeUp(shop);
        View row = UserFlow.findText(shop, "Ocean");
        while (!row.isClickable()) row = (View) row.getParent();
        PlayerJobs.tap(row);
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, RedeemConfirmDialog.class) != null));
        PlayerJobs.tap(UserFlow.fragment(home, RedeemConfirmDialog.class).requireView().findViewById(R.id.btn_redeem));
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, TurntableStatusDialog.class) != null));
        PlayerJobs.tap(UserFlow.fragment(home, TurntableStatusDialog.class).requireView().findViewById(R.id.btn_action_right));

        assertTrue(UserFlow.await(() -> ColorUtils.getColor(home, R.color.player_ui_colorPrimary) == 0xFF00897B));
        assertEquals("ocean_dark", SkinPreference.getInstance().getSkinName());
        assertTrue(SkinManager.Companion.isDarkMode());
        assertEquals(0, CoinsHelper.INSTANCE.getCoins());

        // Back (the back key) to the home kept under the shop: its title and a row read on the
        // skin's dark page as on a fresh start with it (contrast at least 4.5:1).
        View window = home.getWindow().getDecorView();
        for (int i = 0; i < 5 && UserFlow.screen(home) != R.id.home_dest; i++) {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            PlayerJobs.idle(1);
        }
        assertEquals(R.id.home_dest, UserFlow.screen(home));
        View page = UserFlow.fragment(home, VideoHomeFragment.class).requireView();
        for (String text : new String[] {home.getString(R.string.app_name), "Movies"}) {
            TextView view = (TextView) UserFlow.findText(page, text);
            int color = view.getCurrentTextColor(), under = UserFlow.drawnUnder(home, view);
            assertTrue(text + ": " + Integer.toHexString(color) + " on " + Integer.toHexString(under),
                    androidx.core.graphics.ColorUtils.calculateContrast(color, under) >= 4.5);
        }
        // Its toolbar icons lose the light skin's tint, as on a start with a dark skin.
        assertNull(((ImageView) home.findViewById(R.id.ivMenu)).getColorFilter());
        // Its Video tab's row keeps the thumbnail that the list set, not its layout's placeholder.
        PlayerJobs.tap(page.findViewById(R.id.rbVideo));
        row = UserFlow.findText(page, "other.mp4");
        while (row.getId() != R.id.clVideoItemParent) row = (View) row.getParent();
        assertEquals(Color.RED, UserFlow.drawnUnder(home, row.findViewById(R.id.ivCover)));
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
