package com.raldebex.player.turntable.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.billing.RedeemManager;
import app.config3.ConfigManager;
import app.resource.RemoteResourceManager;
import coins.CoinsHelper;
import com.google.gson.JsonObject;
import com.raldebex.app.R;
import com.raldebex.player.turntable.dialog.ReachLimitDialog;
import com.raldebex.player.turntable.dialog.RedeemConfirmDialog;
import com.raldebex.player.turntable.dialog.SignInDialog;
import com.raldebex.player.turntable.dialog.TurntableNewRewardDialog;
import com.raldebex.player.turntable.dialog.TurntableRewardDialog;
import com.raldebex.player.turntable.dialog.TurntableStatusDialog;
import com.raldebex.player.ui.dialog.VipGuideDialog;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.fragment.FFmpegClip;
import com.raldebex.player.ui.fragment.PlayerJobs;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import loopback.LoopbackServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 35: refused a second MP3 conversion today, the VIP guide's free option opens the coin shop,
 * whose wallet opens the lucky spin (its downloaded art holding no pictures). There the friend the
 * redeem backend (loopback) counts as invited pays 1000 coins, the day's sign-in 50 and the first
 * spin 100; once the day's spins (one, by remote config) are used, the wheel refuses to turn. In
 * the shop 500 of the coins buy a day of the MP3 converter, once the backend passes the redeem.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TurntableJobTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LoopbackServer.start();
        JsonObject rotate = new JsonObject();
        rotate.addProperty("rotate_max", 1);
        rotate.addProperty("rotate_duration", 2000);
        server.remoteConfig.put("turntable", "rotate_info", rotate);
        server.redeem.addInvitee("device-1", "friend-1");
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void signInAndSpinEarnCoinsWithinTheDailyLimit() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        assertTrue(UserFlow.await(() -> ConfigManager.INSTANCE.getSection("turntable", "rotate_info").getInt("rotate_max", 0) == 1));
        new File(RemoteResourceManager.INSTANCE.getResourcePath("turntable")).mkdirs();
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));

        // The day's MP3 conversion, then (its file deleted) a second one, from the player's music view.
        View player = PlayerJobs.play(home, FFmpegClip.make("clip.mp4", 5)).requireView();
        PlayerJobs.control(home, R.id.music);
        TextView download = player.findViewById(R.id.tvDownload);
        PlayerJobs.tap(download);
        assertTrue(UserFlow.await(() -> download.getText().toString().equals(home.getString(R.string.open_in_music))));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/clip.mp3").delete());
        PlayerJobs.tap(download);
        PlayerJobs.idle(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipGuideDialog);
        PlayerJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.lvFreeToUser));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.redeemFragment));
        // The shop's buttons drop taps in the device's first 800 ms of uptime (debounced click): a user reads first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PlayerJobs.tap(UserFlow.fragment(home, RedeemFragment.class).requireView().findViewById(R.id.layout_coins));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.turntableFragment));
        TurntableFragment turntable = UserFlow.fragment(home, TurntableFragment.class);
        assertTrue(UserFlow.await(() -> CoinsHelper.INSTANCE.getCoins() == 1000 && CoinsHelper.INSTANCE.getInviteCount() == 1));

        signInPaysTheFirstDay(home, turntable);
        spinPaysItsSector(home, turntable);
        spentSpinsStopTheWheel(home, turntable);
        coinsBuyAPerkInTheShop(home, turntable);
    }

    private void signInPaysTheFirstDay(HomeActivity home, TurntableFragment turntable) {
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, SignInDialog.class) != null));
        PlayerJobs.tap(UserFlow.fragment(home, SignInDialog.class).requireView().findViewById(R.id.btn_sign_in));
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, TurntableRewardDialog.class) != null));
        tapDone(UserFlow.fragment(home, TurntableRewardDialog.class));
        assertTrue(UserFlow.await(() -> CoinsHelper.INSTANCE.getCoins() == 1050
                && "1050".contentEquals(((TextView) turntable.requireView().findViewById(R.id.tv_credits)).getText())));
    }

    private void spinPaysItsSector(HomeActivity home, TurntableFragment turntable) {
        UserFlow.idle();
        PlayerJobs.tap(turntable.requireView().findViewById(R.id.btn_pointer));
        // The first spin of a new user stops on the 100-coin sector.
        assertTrue(UserFlow.await(() -> rewardDialog(home) != null));
        tapDone(rewardDialog(home));
        assertTrue(UserFlow.await(() -> CoinsHelper.INSTANCE.getCoins() == 1150));
        assertEquals("Chances today: 1/1", ((TextView) turntable.requireView().findViewById(R.id.remain_count)).getText().toString());
    }

    private void spentSpinsStopTheWheel(HomeActivity home, TurntableFragment turntable) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float rotation = turntable.requireView().findViewById(R.id.img_wheel).getRotation();
        PlayerJobs.tap(turntable.requireView().findViewById(R.id.btn_pointer));
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, ReachLimitDialog.class) != null));
        assertEquals(rotation, turntable.requireView().findViewById(R.id.img_wheel).getRotation(), 0f);
        assertEquals(1150, CoinsHelper.INSTANCE.getCoins());
    }

    private void coinsBuyAPerkInTheShop(HomeActivity home, TurntableFragment turntable) {
        PlayerJobs.tap(turntable.requireView().findViewById(R.id.img_shop));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.redeemFragment));
        View root = home.getWindow().getDecorView();
        assertTrue(UserFlow.await(() -> UserFlow.findText(root, home.getString(R.string.fun_convert)) != null));
        UserFlow.tapText(root, home.getString(R.string.fun_convert));
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, RedeemConfirmDialog.class) != null));
        PlayerJobs.tap(UserFlow.fragment(home, RedeemConfirmDialog.class).requireView().findViewById(R.id.btn_redeem));
        // The redeem backend (loopback) finds this device's day to be its own: the redeem passes.
        assertTrue(UserFlow.await(() -> UserFlow.fragment(home, TurntableStatusDialog.class) != null));
        PlayerJobs.tap(UserFlow.fragment(home, TurntableStatusDialog.class).requireView().findViewById(R.id.btn_action_right));
        assertTrue(UserFlow.await(() -> CoinsHelper.INSTANCE.getCoins() == 650));
        assertTrue(RedeemManager.isActive("transform"));
    }

    /** The reward dialog the spin shows (the experiment bucket picks one of two). */
    private static DialogFragment rewardDialog(HomeActivity home) {
        DialogFragment old = UserFlow.fragment(home, TurntableRewardDialog.class);
        return old != null ? old : UserFlow.fragment(home, TurntableNewRewardDialog.class);
    }

    /** Taps the reward dialog's button that takes the coins. */
    private static void tapDone(DialogFragment dialog) {
        assertNotNull(dialog);
        View done = dialog.requireView().findViewById(R.id.btn_action);
        PlayerJobs.tap(done != null ? done : dialog.requireView().findViewById(R.id.tv_done));
        UserFlow.idle();
    }
}
