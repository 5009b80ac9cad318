package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.download5.DownloadManager;
import app.download5.TaskInfo;
import com.raldebex.app.R;
import com.raldebex.filehelper.ExtFileHelper;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.dialog.AddTaskDialog;
import com.raldebex.player.ui.dialog.CommonDialog;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 17: for a link added on the downloads screen, the add-task dialog's "change" opens the
 * storage page; the user picks the storage that is not the default (the memory card) and confirms;
 * the dialog comes back and the file is downloaded into that storage's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFolderJobTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void fileIsDownloadedIntoTheChosenStorage() throws Exception {
        byte[] body = new byte[50_000];
        new Random(3).nextBytes(body);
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
        HomeActivity home = DownloadsScreen.open();
        List<String> cards = ExtFileHelper.INSTANCE.getExternalPaths(home);
        assertEquals(1, cards.size());

        AddTaskDialog add = DownloadsScreen.addLink(home, url);
        PlayerJobs.tap(add.findViewById(R.id.tvChange));
        HomeScreen.idle(2);
        assertFalse(add.isShowing());
        assertEquals(R.id.storageFragment, home.getNavController().getCurrentDestination().getId());

        // The phone's storage is the first row, selected; the memory card the second.
        RecyclerView storages = HomeScreen.current(home).getView().findViewById(R.id.recyclerView);
        layout(home);
        assertEquals(2, storages.getChildCount());
        PlayerJobs.tap(storages.getChildAt(1));
        HomeScreen.idle(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog);
        PlayerJobs.tap(confirm.findViewById(R.id.tvOK));
        HomeScreen.idle(2);
        assertNotEquals(R.id.storageFragment, home.getNavController().getCurrentDestination().getId());
        assertTrue(add.isShowing());
        TaskInfo task = DownloadsScreen.download(add, url);
        assertTrue(task.getFileDir(), task.getFileDir().startsWith(cards.get(0) + "/"));

        HomeScreen.idleUntil(() -> "SUCCESS".equals(DownloadManager.instance.getTask(task.taskKey).state));
        TaskInfo done = DownloadManager.instance.getTask(task.taskKey);
        File file = new File(done.getFileDir(), done.getFileName());
        assertTrue(file.getPath(), file.getPath().startsWith(cards.get(0) + "/"));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));

        // The card's "change" lists its download folder: names in order, hidden folders last.
        for (String name : new String[] {"Movies", ".thumbnails", "(2023) Trip"}) new File(done.getFileDir(), name).mkdirs();
        PlayerJobs.tap(DownloadsScreen.addLink(home, url + "?again").findViewById(R.id.tvChange));
        HomeScreen.idle(2);
        layout(home);
        PlayerJobs.tap(((RecyclerView) HomeScreen.current(home).getView().findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.tvChange));
        HomeScreen.idle(2);
        layout(home);
        RecyclerView folders = HomeScreen.current(home).getView().findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < folders.getChildCount(); i++) names.add(((TextView) folders.getChildAt(i).findViewById(R.id.tvDirName)).getText().toString());
        assertEquals(List.of("(2023) Trip", "Movies", ".thumbnails"), names);
    }

    private static void layout(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
