package app.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ads.loader.AdLoaderManager;
import app.config2.ApiEndpoints;
import app.stats.AppStatistics;
import app.prefs.AppEnvironment;
import app.prefs.KeyCodec;
import core.AdManager;
import loopback.LoopbackServer;
import mirevel.ConfigProvider;
import services.ServiceRegistry;

/**
 * Job 47: the ad mediation (AdManagerImpl, registered as the module start-up registers it) fetches
 * its placement list from the mediation config server (loopback) at the mediation URL, keeps it,
 * and builds a loader for a configured placement; an unknown placement gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationConfigJobTest {
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void placementsComeFromTheMediationServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppStatistics.setUp(context);
        ServiceRegistry.register(AppEnvironment.class, new AppEnvironment() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public KeyCodec getCodec() {
                return null;
            }
        });
        LoopbackServer server = LoopbackServer.start();
        try {
            server.pointAppAtMe();
            server.mediation.setConfig("{\"versioncode\":\"3\",\"adPlacements\":[{\"id\":\"lucky_spin_rewardvideo\","
                    + "\"format\":\"reward\",\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"unit-r\",\"priority\":1}]}]}");
            AdManagerImpl mediation = new AdManagerImpl();
            ServiceRegistry.register(AdManager.class, mediation);

            mediation.init(new ConfigProvider.Builder()
                    .setTaskFactory(new AdLoaderManager(context, null, () -> null))
                    .setConfigUrl(ApiEndpoints.getMediationUrl())
                    .build());

            assertTrue(await(() -> mediation.config != null));
            assertEquals(1, server.mediation.requests());
            assertEquals("3", mediation.config.getVersioncode());
            assertTrue(mediation.isPlacementAvailable("lucky_spin_rewardvideo"));
            assertFalse(mediation.isPlacementAvailable("home_native"));
            assertNotNull(mediation.createAdLoader(context, "lucky_spin_rewardvideo"));
            assertEquals(null, mediation.createAdLoader(context, "home_native"));
            assertTrue(mediation.preferences.getString("ad_config_key", "").contains("unit-r"));
        } finally {
            server.stop();
        }
    }
}
