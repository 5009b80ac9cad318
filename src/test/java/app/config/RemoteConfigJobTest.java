package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.raldebex.player.ui.activity.UserFlow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import analytics.ServiceProvider;
import app.ad.manager.AdManagerImpl;
import app.config3.ConfigManager;
import core.AdManager;
import loopback.LoopbackServer;
import loopback.MediationConfigService;

/**
 * Job C3: the start-up's remote config fetch (config server on loopback) brings the ad section's
 * config_url, and the started app's ad mediation takes its placement list from that address
 * instead of the built-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigJobTest {
    private static LoopbackServer server;
    private static final MediationConfigService named = new MediationConfigService();

    /** Before the Application is created: its RemoteConfigTask fetches from loopback. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        server.addHandler("/named/mediation", named);
        named.setConfig("{\"versioncode\":\"7\",\"adPlacements\":[]}");
        JsonObject ad = new JsonObject();
        ad.addProperty("config_url", server.baseUrl() + "/named/mediation");
        server.remoteConfig.put("buss", "ad", ad);
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void fetchedConfigUrlPointsTheAdMediation() {
        assertTrue(UserFlow.await(() -> !ConfigManager.INSTANCE.getSection("buss", "ad").getString("config_url", "").isEmpty()));
        UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AdManagerImpl mediation = (AdManagerImpl) ServiceProvider.provide(AdManager.class);
        assertTrue(UserFlow.await(() -> mediation.config != null));
        assertEquals("7", mediation.config.getVersioncode());
        assertEquals(1, named.requests());
        assertEquals(0, server.mediation.requests());
    }
}
