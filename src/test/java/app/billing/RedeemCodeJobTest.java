package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.audioplayer.SharedPrefs;
import app.context.AppContext;
import app.prefs.ActivationReader;
import app.prefs.AndroidIdReader;
import app.redeem.RedeemRepository;
import app.redeem.model.RedeemResponse;
import loopback.LoopbackServer;
import services.ServiceRegistry;

/**
 * Job 33: billing answers unpaid, so nothing is entitled; a VIP code redeemed at the redeem
 * backend (loopback) makes the subscription checks pass until the code's end time, and an unknown
 * or lapsed code passes none of them.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeJobTest {
    private static final long DAY = 86_400_000L;

    @Test
    public void redeemedCodeEntitlesUntilItsEndTime() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ServiceRegistry.register(ActivationReader.class, new AndroidIdReader());
        LoopbackServer server = LoopbackServer.start();
        try {
            server.pointAppAtMe();
            server.redeem.addCode("VIP30", "vip", 30);
            assertFalse(BillingManager.isEntitled());

            RedeemResponse unknown = RedeemRepository.INSTANCE.redeem("NOPE");
            assertEquals(0, unknown.status());
            BillingManager.INSTANCE.handleRedeemCode(unknown);
            assertFalse(BillingManager.isEntitled());

            long before = System.currentTimeMillis();
            RedeemResponse vip = RedeemRepository.INSTANCE.redeem("VIP30");
            BillingManager.INSTANCE.handleRedeemCode(vip);
            assertTrue(BillingManager.INSTANCE.hasSubscriptionPurchase());
            assertTrue(BillingManager.isEntitled());
            assertTrue(SharedPrefs.getLong2("code_expire_time") >= before + 30 * DAY);
            assertEquals("vip", RedeemRepository.INSTANCE.getRedeemStatus().getType());

            // Without a fresh answer the flag follows the stored end time: a lapsed code no longer counts.
            SharedPrefs.putLong2("code_expire_time", System.currentTimeMillis() - 1000);
            BillingManager.INSTANCE.handleRedeemCode(null);
            assertFalse(BillingManager.isEntitled());
        } finally {
            server.stop();
        }
    }
}
