package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.download5.DownloadManager;
import app.download5.DownloadUrl;
import app.download5.HttpTaskParam;
import app.download5.TaskInfo;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 32: the home toolbar's downloads button lists a finished download; a long press selects it
 * and the toolbar's delete, confirmed with its file, removes the task and the file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsListJobTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void downloadsScreenListsAndDeletesATask() throws Exception {
        byte[] body = new byte[50_000];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        HomeActivity home = HomeScreen.start();
        File dir = new File(home.getFilesDir(), "Download");
        dir.mkdirs();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
        TaskInfo task = DownloadManager.instance.launchTask(
                new HttpTaskParam.Builder(new DownloadUrl(url)).setFileName("clip.mp4").setParentDir(dir.getAbsolutePath()).build());
        for (int i = 0; i < 100 && !"SUCCESS".equals(DownloadManager.instance.getTask(task.taskKey).state); i++) {
            HomeScreen.idle(0);
            Thread.sleep(100);
        }
        File file = new File(dir, "clip.mp4");
        assertTrue(file.exists());

        HomeScreen.current(home).getView().findViewById(R.id.ivDownload).performClick();
        HomeScreen.idle(2);
        assertEquals(R.id.downloadsFragment, home.getNavController().getCurrentDestination().getId());
        View row = row(home, "clip.mp4");
        assertNotNull(row);

        row.performLongClick();
        HomeScreen.idle(1);
        ViewGroup actions = HomeScreen.current(home).getView().findViewById(R.id.llRightContainer);
        actions.getChildAt(1).performClick();
        HomeScreen.idle(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (!((CheckBox) confirm.findViewById(R.id.checkBox)).isChecked()) confirm.findViewById(R.id.tvCheckBox).performClick();
        confirm.findViewById(R.id.tvOK).performClick();
        HomeScreen.idle(3);

        assertEquals(null, DownloadManager.instance.getTask(task.taskKey));
        assertFalse(file.exists());
        assertEquals(null, row(home, "clip.mp4"));
    }

    /** The row of the downloads list that shows the file name, laid out as on screen. */
    private static View row(HomeActivity home, String name) {
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = HomeScreen.current(home).getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvName);
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }
}
