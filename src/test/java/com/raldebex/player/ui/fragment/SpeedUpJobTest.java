package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.config3.ConfigManager;
import app.download5.DownloadManager;
import app.download5.DownloadUrl;
import app.download5.HttpTaskParam;
import app.download5.TaskInfo;
import coins.CoinsHelper;
import com.google.gson.JsonObject;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.dialog.DownloadSpeedUpDialog;
import com.raldebex.player.ui.dialog.SpeedAgainDialog;
import com.raldebex.player.ui.dialog.SpeedCoinFailDialog;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import loopback.LoopbackServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 31: with the remote config's speed-up dialog on, the speed-up button of a running download
 * offers coins or a video. Coins that cover the cost are spent and the download gets its
 * speed-up time; too few coins are refused and lead to the video, which never loads here, so the
 * app's load-error path ends the attempt with the task as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedUpJobTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LoopbackServer.start();
        JsonObject speedUp = new JsonObject();
        speedUp.addProperty("download_speed_up_style", "show_speed_up_dialog");
        server.remoteConfig.put("speed_control", "speed_up", speedUp);
        // A download that keeps running: 1 KB every 200 ms of a 10 MB file.
        server.addHandler("/slow.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 10_000_000);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 10_000; i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    Thread.sleep(200);
                }
            } catch (IOException | InterruptedException e) {
                // the app closed the connection
            }
        });
        server.pointAppAtMe();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void coinsSpeedUpADownloadAndAnUnloadedVideoDoesNot() {
        HomeActivity home = HomeScreen.start();
        assertTrue(UserFlow.await(() -> "show_speed_up_dialog".equals(
                ConfigManager.INSTANCE.getSection("speed_control", "speed_up").getString("download_speed_up_style", ""))));
        File dir = new File(home.getFilesDir(), "Download");
        dir.mkdirs();
        TaskInfo task = DownloadManager.instance.launchTask(new HttpTaskParam.Builder(
                new DownloadUrl(server.baseUrl() + "/slow.mp4")).setFileName("slow.mp4").setParentDir(dir.getAbsolutePath()).build());
        assertTrue(UserFlow.await(() -> DownloadManager.instance.getTask(task.taskKey).getProgress() > 0));
        PlayerJobs.tap(HomeScreen.current(home).getView().findViewById(R.id.ivDownload));
        HomeScreen.idle(2);

        tooFewCoinsEndInTheVideosLoadError(home, task);
        backClosesTheTooFewCoinsDialog(home);
        enoughCoinsSpeedUpTheDownload(home, task);
    }

    private void backClosesTheTooFewCoinsDialog(HomeActivity home) {
        payWithCoins(home);
        HomeScreen.idle(2);
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail instanceof SpeedCoinFailDialog);
        View window = fail.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        HomeScreen.idle(1);
        assertFalse(fail.isShowing());
        assertEquals(150, CoinsHelper.INSTANCE.getCoins());
    }

    private void tooFewCoinsEndInTheVideosLoadError(HomeActivity home, TaskInfo task) {
        CoinsHelper.INSTANCE.setCoins(150);
        payWithCoins(home);
        HomeScreen.idle(2);
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail instanceof SpeedCoinFailDialog);
        assertEquals(150, CoinsHelper.INSTANCE.getCoins());

        // No reward ad loads within the configured wait (10 s): the load error offers a retry.
        PlayerJobs.tap(fail.findViewById(R.id.layout_watch));
        UserFlow.await(() -> ShadowDialog.getLatestDialog() instanceof SpeedAgainDialog);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof SpeedAgainDialog);
        assertEquals(home.getString(R.string.speed_ad_fail), ((TextView) again.findViewById(R.id.tv_msg)).getText().toString());
        PlayerJobs.tap(again.findViewById(R.id.iv_close));
        HomeScreen.idle(1);
        assertNotNull(UserFlow.findText(ShadowToast.getLatestToast().getView(), home.getString(R.string.speed_download_fail_toast)));
        assertEquals(0, DownloadManager.instance.getTask(task.taskKey).lastUpdateTime);
    }

    private void enoughCoinsSpeedUpTheDownload(HomeActivity home, TaskInfo task) {
        CoinsHelper.INSTANCE.setCoins(350);
        payWithCoins(home);
        HomeScreen.idle(3);
        assertEquals(150, CoinsHelper.INSTANCE.getCoins());
        // The task runs unthrottled for the configured speed-up time (60 s by default).
        assertTrue(UserFlow.await(() -> DownloadManager.instance.getTask(task.taskKey).lastUpdateTime >= 60_000));
    }

    /** Taps the row's speed-up button, then the dialog's coin option, which shows the cost. */
    private void payWithCoins(HomeActivity home) {
        RecyclerView list = HomeScreen.current(home).getView().findViewById(R.id.recyclerView);
        View button = null;
        for (int i = 0; i < list.getChildCount() && button == null; i++) {
            View speedUp = list.getChildAt(i).findViewById(R.id.ivSpeedUp);
            if (speedUp != null && speedUp.getVisibility() == View.VISIBLE) button = speedUp;
        }
        assertNotNull(button);
        PlayerJobs.tap(button);
        HomeScreen.idle(1);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof DownloadSpeedUpDialog);
        assertEquals("200", ((TextView) choice.findViewById(R.id.tv_coins)).getText().toString());
        PlayerJobs.tap(choice.findViewById(R.id.layout_coins));
    }
}
