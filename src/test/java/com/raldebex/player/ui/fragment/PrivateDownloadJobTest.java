package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import app.ads.PrivacyDirManager;
import app.audioplayer.SharedPrefs;
import app.decoder.VideoPlayerPresenter;
import com.raldebex.filehelper.ExtFileHelper;
import app.download2.DownloadActions;
import app.download5.DownloadManager;
import app.download5.TaskInfo;
import app.navigation.StoragePathHelper;
import com.raldebex.app.R;
import com.raldebex.player.download.DownloadService;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import com.raldebex.player.ui.dialog.DownloadAddSuccessDialog;
import com.raldebex.player.ui.dialog.AddTaskDialog;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 12: "save privately" in the add-task dialog downloads a link served from loopback into the
 * hidden privacy folder under the ".advplayer" name; the download service counts it and drops the
 * task, the drawer's private videos page (VideoListPresenter type 8), which opens empty before,
 * lists it, and a tap plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateDownloadJobTest {
    private HttpServer server;
    /** The server holds back the second half of the file until the download service runs. */
    private final CountDownLatch serviceUp = new CountDownLatch(1);

    @After
    public void stop() {
        serviceUp.countDown();
        if (server != null) server.stop(0);
    }

    @Test
    public void privateDownloadLandsInThePrivacyFolder() throws Exception {
        byte[] body = PlayerJobs.media(2);
        String url = serve(body);
        HomeActivity home = HomeScreen.start();

        // Before any private download the drawer's private videos page opens, empty; the privacy
        // folder that it watches is not there yet (a phone's FileObserver watches nothing there).
        PlayerJobs.tapInDrawer(home, home.getString(R.string.private_videos));
        HomeScreen.idleUntil(() -> UserFlow.screen(home) == R.id.listDetail
                && HomeScreen.current(home).requireView().findViewById(R.id.emptyView).isShown());
        assertTrue(HomeScreen.current(home).requireView().findViewById(R.id.emptyView).isShown());
        home.getOnBackPressedDispatcher().onBackPressed();
        HomeScreen.idleUntil(() -> UserFlow.screen(home) == R.id.home_dest);

        DownloadActions.startDownloadDefaults(url, home, null, null, null, null, null, null, null, 0xEE, null);
        AddTaskDialog add = waitForAddTask();
        PlayerJobs.tap(add.findViewById(R.id.cbSavePrivacy));
        assertTrue(((CheckBox) add.findViewById(R.id.cbSavePrivacy)).isChecked());
        PlayerJobs.tap(add.findViewById(R.id.llDownloads));
        HomeScreen.idle(1);
        TaskInfo task = DownloadManager.instance.getUnfinishedTasksLiveData().getValue().get(0);
        String privacyDir = PrivacyDirManager.instance.resolvePrivacyPath(StoragePathHelper.getDownloadPath(home));
        assertEquals(privacyDir, task.getFileDir());
        assertEquals("clip.mp4.advplayer", task.getFileName());
        // The sheet that tells the user the task was added.
        HomeScreen.idleUntil(() -> UserFlow.fragment(home, DownloadAddSuccessDialog.class) != null);
        assertNotNull(UserFlow.fragment(home, DownloadAddSuccessDialog.class));

        // The started task starts the download service (app.media.sync.DownloadTask); the system creates it.
        HomeScreen.idleUntil(() -> shadowOf(home.getApplication()).peekNextStartedService() != null);
        Intent started = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        serviceUp.countDown();

        File file = new File(privacyDir, "clip.mp4.advplayer");
        HomeScreen.idleUntil(() -> DownloadManager.instance.getTask(task.taskKey) == null);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertFalse(new File(StoragePathHelper.getDownloadPath(home), "clip.mp4").exists());
        assertEquals(1, SharedPrefs.getInt2("download_privacy_file_count", 0));
        assertNull(DownloadManager.instance.getTask(task.taskKey));

        // The drawer's private videos row opens the privacy list (VideoListPresenter type 8).
        home.getOnBackPressedDispatcher().onBackPressed();
        HomeScreen.idleUntil(() -> UserFlow.screen(home) == R.id.home_dest);
        PlayerJobs.tapInDrawer(home, home.getString(R.string.private_videos));
        HomeScreen.idleUntil(() -> UserFlow.screen(home) == R.id.listDetail);
        PlayerJobs.tapRow(home, "clip.mp4");

        // A tap on it plays it in the app's player.
        UserFlow.await(() -> VideoPlayerPresenter.getInstance() != null && VideoPlayerPresenter.getInstance().getCurrentVideo() != null);
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        assertEquals(file.getAbsolutePath(), presenter.getCurrentVideo().getPath());
        PlayerJobs.await(presenter::isPrepared);
        assertTrue(presenter.isPrepared());

        otherVolumeKeepsItsOwnPrivacyFolder();
    }

    /** A download folder on another volume (an SD card) gets that volume's privacy folder, which the list reads too. */
    private static void otherVolumeKeepsItsOwnPrivacyFolder() {
        List<String> folders = PrivacyDirManager.instance.getFolders().getFolderPaths();
        String primary = PrivacyDirManager.instance.resolvePrivacyPath(StoragePathHelper.getDownloadPath(RuntimeEnvironment.getApplication()));
        List<String> volumes = ExtFileHelper.INSTANCE.getExternalPaths(RuntimeEnvironment.getApplication());
        assertFalse(volumes.isEmpty());
        for (String volume : volumes) {
            String privacy = PrivacyDirManager.instance.resolvePrivacyPath(new File(volume, "Download").getPath());
            assertEquals(new File(volume, "Example Media/p/r/i/v/a/c/y").getPath(), privacy);
            assertTrue(folders.contains(privacy));
        }
        assertTrue(folders.contains(primary));
    }

    private String serve(byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (head) return;
                out.write(body, 0, body.length / 2);
                out.flush();
                serviceUp.await(30, TimeUnit.SECONDS);
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
    }

    private static AddTaskDialog waitForAddTask() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            HomeScreen.idle(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AddTaskDialog && dialog.isShowing()) return (AddTaskDialog) dialog;
            Thread.sleep(100);
        }
        throw new AssertionError("no add-task dialog; latest " + ShadowDialog.getLatestDialog());
    }
}
