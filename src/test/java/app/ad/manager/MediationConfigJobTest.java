package app.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.PlayerJobs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import analytics.ServiceProvider;
import app.ads2.NativeAds;
import core.AdManager;
import loopback.LoopbackServer;

/**
 * Job 47: the started app fetches its ad placements from the mediation config server (loopback,
 * on the app.api.host setting) into its AdManagerImpl. The downloads screen asks its native
 * placement, and only that configured placement gets a loader, which walks the placement's
 * waterfall (AdMob, then Facebook): no network fills here, so each request fails, the pass ends
 * with no ad and the screen gets its answer (no ad).
 */
@RunWith(RobolectricTestRunner.class)
public class MediationConfigJobTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        server.mediation.setConfig("{\"versioncode\":\"3\",\"adPlacements\":[{\"id\":\"download_native\",\"format\":\"native\",\"adRequests\":["
                + "{\"platform\":\"admob\",\"unitid\":\"unit-a\",\"priority\":1},"
                + "{\"platform\":\"facebook\",\"unitid\":\"unit-b\",\"priority\":2}]}]}");
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static boolean uploaded(String... pairs) {
        return server.logUpload.logs().stream().anyMatch(log -> Arrays.asList(log.split("`")).containsAll(Arrays.asList(pairs)));
    }

    @Test
    public void downloadsScreenAsksAFetchedPlacement() {
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AdManagerImpl mediation = (AdManagerImpl) ServiceProvider.provide(AdManager.class);
        assertTrue(UserFlow.await(() -> mediation.config != null));
        assertEquals(1, server.mediation.requests());
        assertEquals("3", mediation.config.getVersioncode());

        PlayerJobs.tap(home.findViewById(R.id.ivDownload));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.downloadsFragment
                && mediation.adLoaderMap.containsKey("download_native") && !NativeAds.pendingCallbacks.containsKey("download_native")));
        assertEquals(new HashSet<>(Collections.singletonList("download_native")), new HashSet<>(mediation.adLoaderMap.keySet()));
        AdLoader loader = (AdLoader) mediation.adLoaderMap.get("download_native");
        assertFalse(loader.loading);
        assertNull(loader.pollAd());
        assertEquals(Integer.valueOf(0), NativeAds.loadStates.get("download_native"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(UserFlow.await(() -> uploaded("action=ad_load_fail", "placement_id=download_native", "unit_id=unit-a")));
        assertTrue(uploaded("action=ad_load_fail", "placement_id=download_native", "unit_id=unit-b"));
    }
}
