package app.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.audioplayer.SharedPrefs;
import app.context.AppContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 35: a product redeemed with coins is active until its expiry, and extends from now once lapsed. */
@RunWith(RobolectricTestRunner.class)
public class RedeemManagerTest {
    private static final long DAY = 86400000L;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void redeemedProductIsActiveUntilItsExpiry() {
        RedeemManager redeem = RedeemManager.INSTANCE;
        assertFalse(redeem.isVipRedeemed());

        redeem.extendExpire("vip", 1);
        assertTrue(redeem.isVipRedeemed());

        SharedPrefs.putLong2("vip_expire_time", System.currentTimeMillis() - 1000);
        assertFalse(redeem.isVipRedeemed());

        long before = System.currentTimeMillis();
        redeem.extendExpire("vip", 2);
        long expire = redeem.getExpireTime("vip");
        assertTrue(expire >= before + 2 * DAY && expire <= System.currentTimeMillis() + 2 * DAY);
    }
}
