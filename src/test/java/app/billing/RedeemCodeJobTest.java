package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import com.google.gson.JsonObject;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.dialog.RedeemVipDialog;
import com.raldebex.player.ui.dialog.RedeemVipSuccessDialog;
import com.raldebex.player.ui.dialog.launch.AdTipDialog;
import com.raldebex.player.ui.fragment.PlayerJobs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;

import app.audioplayer.SharedPrefs;
import app.config3.ConfigManager;
import loopback.LoopbackServer;

/**
 * Job 33: billing answers unpaid, so the launch prompt's "upgrade" opens the subscription screen;
 * its menu's redeem entry takes a code to the redeem backend (loopback), the dialog showing its
 * spinner meanwhile (the request runs off the main thread): an unknown code is refused with the
 * backend's message, a VIP code shows the success dialog and entitles the user until its end time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedeemCodeJobTest {
    private static final long DAY = 86_400_000L;
    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        JsonObject guide = new JsonObject();
        guide.addProperty("ad_tip", true);
        server.remoteConfig.put("app_ui", "guide", guide);
        server.redeem.addCode("VIP30", "vip", 30);
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void vipCodeRedeemedFromTheSubscriptionScreen() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        assertTrue(UserFlow.await(() -> ConfigManager.INSTANCE.getSection("app_ui", "guide").getBoolean("ad_tip", false)));
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, AdTipDialog.class) != null));
        assertFalse(BillingManager.isEntitled());
        PlayerJobs.tap(UserFlow.fragment(home, AdTipDialog.class).requireView().findViewById(R.id.tvUpgrade));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.subscriptionFragment));

        PlayerJobs.tap(home.findViewById(R.id.ivMore));
        PlayerJobs.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_redeem_code));
        UserFlow.idle();
        RedeemVipDialog redeem = UserFlow.fragment(home, RedeemVipDialog.class);
        assertNotNull(redeem);

        TextView error = redeem.requireView().findViewById(R.id.tvErrorMsg);
        // The backend answers once the user has seen the spinner.
        synchronized (server.redeem) {
            enter(redeem, "NOPE");
            assertEquals(View.VISIBLE, redeem.requireView().findViewById(R.id.redeem_loading).getVisibility());
        }
        assertTrue(UserFlow.await(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("unknown code", error.getText().toString());
        assertFalse(BillingManager.isEntitled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long before = System.currentTimeMillis();
        enter(redeem, "VIP30");
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, RedeemVipSuccessDialog.class) != null));
        assertTrue(BillingManager.isEntitled());
        assertTrue(SharedPrefs.getLong2("code_expire_time") >= before + 30 * DAY);
        // Its words stand out from what the screen shows under them (contrast at least 4.5:1).
        View success = UserFlow.fragment(home, RedeemVipSuccessDialog.class).requireView();
        for (int id : new int[] {R.id.tvContent, R.id.btn_done}) {
            TextView text = success.findViewById(id);
            int under = UserFlow.drawnUnder(home, text);
            assertTrue(Integer.toHexString(under), ColorUtils.calculateContrast(text.getCurrentTextColor(), under) >= 4.5);
        }
        PlayerJobs.tap(success.findViewById(R.id.btn_done));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
    }

    private static void enter(RedeemVipDialog redeem, String code) {
        ((EditText) redeem.requireView().findViewById(R.id.edit_code)).setText(code);
        PlayerJobs.tap(redeem.requireView().findViewById(R.id.btn_redeem));
    }
}
