package com.raldebex.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import app.config3.ConfigManager;
import com.google.gson.JsonObject;
import com.raldebex.app.R;
import com.raldebex.player.ui.dialog.launch.AdTipDialog;
import com.raldebex.player.ui.fragment.PlayerJobs;
import java.io.IOException;
import loopback.LoopbackServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 46: with the remote config's ad tip on, the first home screen prompts with the ad tip;
 * its "got it" closes it (its "upgrade" is taken in RedeemCodeJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchPromptJobTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        JsonObject guide = new JsonObject();
        guide.addProperty("ad_tip", true);
        server.remoteConfig.put("app_ui", "guide", guide);
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void homePromptsWithTheAdTip() {
        assertTrue(UserFlow.await(() -> app.config.RemoteConfigManager.initialized
                && ConfigManager.INSTANCE.getSection("app_ui", "guide").getBoolean("ad_tip", false)));
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));

        AdTipDialog tip = UserFlow.fragment(home, AdTipDialog.class);
        assertNotNull(tip);
        assertTrue(tip.getDialog().isShowing());
        // "Got it" reads on its button (contrast at least 4.5:1) and closes the tip.
        TextView gotIt = tip.requireView().findViewById(R.id.tvGotIt);
        int under = UserFlow.drawnUnder(home, gotIt);
        assertTrue(Integer.toHexString(under), ColorUtils.calculateContrast(gotIt.getCurrentTextColor(), under) >= 4.5);
        PlayerJobs.tap(gotIt);
        assertTrue(UserFlow.await(() -> tip.getDialog() == null || !tip.getDialog().isShowing()));
        assertEquals(R.id.home_dest, UserFlow.screen(home));
    }
}
