package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.download2.DownloadActions;
import app.download5.DownloadManager;
import app.download5.TaskInfo;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.dialog.AddTaskDialog;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 17: for a link served from loopback, the add-task dialog's "change" opens the storage page;
 * the storage the user taps brings the dialog back, and the download is set up in that storage's
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFolderJobTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void chosenStorageIsTheDownloadFolder() throws Exception {
        byte[] body = new byte[50_000];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!"HEAD".equals(exchange.getRequestMethod())) out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
        HomeActivity home = HomeScreen.start();

        DownloadActions.startDownloadDefaults(url, home, null, null, null, null, null, null, null, 0xEE, null);
        AddTaskDialog add = waitForAddTask();
        add.findViewById(R.id.tvChange).performClick();
        HomeScreen.idle(2);
        assertFalse(add.isShowing());
        assertEquals(R.id.storageFragment, home.getNavController().getCurrentDestination().getId());

        // The phone's storage row.
        RecyclerView storages = HomeScreen.current(home).getView().findViewById(R.id.recyclerView);
        layout(home);
        storages.getChildAt(0).performClick();
        HomeScreen.idle(2);
        assertNotEquals(R.id.storageFragment, home.getNavController().getCurrentDestination().getId());
        assertSame(add, ShadowDialog.getLatestDialog());
        assertTrue(add.isShowing());
        add.findViewById(R.id.llDownloads).performClick();
        HomeScreen.idle(2);
        // The loopback download may already be done.
        java.util.List<TaskInfo> tasks = new java.util.ArrayList<>(DownloadManager.instance.getUnfinishedTasksLiveData().getValue());
        tasks.addAll(DownloadManager.instance.getAllTasks());
        TaskInfo task = tasks.get(0);
        // On Android 11 and later the phone's storage row is the app's download folder.
        assertEquals(app.navigation.StoragePathHelper.INSTANCE.getDownloadDir(home, ""), task.getFileDir());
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

    private static void layout(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
