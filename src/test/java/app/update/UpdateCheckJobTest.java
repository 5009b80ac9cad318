package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.config.RemoteConfigManager;
import app.config3.ConfigManager;
import com.google.gson.JsonObject;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.PlayerJobs;
import java.io.IOException;
import loopback.LoopbackServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 40: the remote config announces a newer version than the installed one (1); the home screen
 * offers it in the update dialog, whose "Upgrade" opens the app's store page, and the drawer's
 * "Check for update" (Play's in-app update finds none: no update service here) offers it again.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckJobTest {
    private static LoopbackServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** update/switch on for installed versions from minVersion up; update/config names versionCode. */
    private static void announce(long versionCode, long minVersion) {
        JsonObject gate = new JsonObject();
        gate.addProperty("enable", 1);
        JsonObject target = new JsonObject();
        target.addProperty("min", minVersion);
        gate.add("target_version", target);
        server.remoteConfig.put("update", "switch", gate);
        JsonObject config = new JsonObject();
        config.addProperty("version_code", versionCode);
        config.addProperty("version_name", "2.0");
        config.addProperty("title", "Version 2.0");
        config.addProperty("description", "Faster start");
        server.remoteConfig.put("update", "config", config);
    }

    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        announce(2, 0);
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void newerVersionIsOffered() {
        // The phone has the Play Store app.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        assertTrue(UserFlow.await(() -> RemoteConfigManager.initialized
                && ConfigManager.instance.getSection("update", "config").getLong("version_code", 0) == 2));

        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        DialogFragment offer = offer(home);
        assertEquals("Version 2.0", ((TextView) offer.requireView().findViewById(R.id.title)).getText().toString());
        shadowOf(app).clearNextStartedActivities();
        PlayerJobs.tap(offer.requireView().findViewById(R.id.button_upgrade));
        UserFlow.idle();
        assertEquals("market://details?id=com.raldebex.app", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("update_dialog"));

        checkFromDrawer(home);
        assertTrue(offer(home).isAdded());
        PlayerJobs.tap(offer(home).requireView().findViewById(R.id.close));
        UserFlow.idle();

        versionGate(home);
    }

    private static DialogFragment offer(HomeActivity home) {
        UserFlow.await(() -> home.getSupportFragmentManager().findFragmentByTag("update_dialog") != null);
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("update_dialog");
    }

    private void checkFromDrawer(HomeActivity home) {
        ShadowToast.reset();
        tapInDrawer(home, app.getString(R.string.check_for_update));
        UserFlow.await(() -> ShadowToast.getLatestToast() != null
                || home.getSupportFragmentManager().findFragmentByTag("update_dialog") != null);
    }

    /** The drawer's row: the menu icon first if the drawer is shut, then a swipe up the list, as the row is its last. */
    private static void tapInDrawer(HomeActivity home, String text) {
        View root = home.getWindow().getDecorView();
        if (!home.isDrawerOpen()) {
            PlayerJobs.tap(home.findViewById(R.id.ivMenu));
            Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            PlayerJobs.await(() -> {
                root.draw(frame);
                return home.isDrawerOpen();
            });
        }
        View list = UserFlow.findText(root, text);
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        PlayerJobs.swipeUp(list);
        UserFlow.tapText(root, text);
    }

    private void announceAndFetch(long versionCode, long minVersion) {
        announce(versionCode, minVersion);
        ConfigManager.instance.fetchConfig();
        // Both sections come in the same answer.
        assertTrue(UserFlow.await(() -> ConfigManager.instance.getSection("update", "config").getLong("version_code", 0) == versionCode));
    }

    /** The installed version already at the announced one, or outside the targeted range: no offer. */
    private void versionGate(HomeActivity home) {
        announceAndFetch(1, 0);
        checkFromDrawer(home);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("update_dialog"));
        assertEquals(app.getString(R.string.version_installed), ShadowToast.getTextOfLatestToast());

        // The app shows the same toast text again only after 2 s.
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        announceAndFetch(2, 2);
        checkFromDrawer(home);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("update_dialog"));
        assertEquals(app.getString(R.string.version_installed), ShadowToast.getTextOfLatestToast());
    }
}
