package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import app.download5.DownloadManager;
import app.download5.TaskInfo;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 32: a link added on the downloads screen (home toolbar's downloads button, "add link", the
 * add-task dialog) is listed while it downloads, its progress bar showing the part received; once
 * done, a long press selects it and the toolbar's delete, confirmed with its file (the question's
 * text readable on its window), removes the task and the file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsListJobTest {
    private HttpServer server;
    /** The server holds back the second half of the file until the test has seen the progress. */
    private final CountDownLatch half = new CountDownLatch(1);

    @After
    public void stop() {
        half.countDown();
        if (server != null) server.stop(0);
    }

    @Test
    public void downloadsScreenShowsProgressListsAndDeletesATask() throws Exception {
        byte[] body = new byte[100_000];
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
                half.await(30, TimeUnit.SECONDS);
                out.write(body, body.length / 2, body.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
        HomeActivity home = DownloadsScreen.open();
        TaskInfo task = DownloadsScreen.download(DownloadsScreen.addLink(home, url), url);

        // While the second half is held back, the task's row shows half of it received.
        HomeScreen.idleUntil(() -> row(home, "clip.mp4") != null && progress(row(home, "clip.mp4")) == 50);
        assertEquals(50, progress(row(home, "clip.mp4")));
        half.countDown();
        HomeScreen.idleUntil(() -> "SUCCESS".equals(DownloadManager.instance.getTask(task.taskKey).state));
        TaskInfo done = DownloadManager.instance.getTask(task.taskKey);
        File file = new File(done.getFileDir(), done.getFileName());
        assertTrue(file.exists());
        View row = row(home, "clip.mp4");
        assertNotNull(row);
        assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());

        longPress(row);
        HomeScreen.idle(1);
        ViewGroup actions = HomeScreen.current(home).getView().findViewById(R.id.llRightContainer);
        PlayerJobs.tap(actions.getChildAt(1));
        HomeScreen.idle(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Its text reads against its window (contrast at least 4.5:1).
        int window = ((GradientDrawable) confirm.getWindow().getDecorView().getBackground()).getColor().getDefaultColor();
        for (int id : new int[]{R.id.tvContent, R.id.tvCheckBox, R.id.tvOK}) {
            assertTrue(ColorUtils.calculateContrast(((TextView) confirm.findViewById(id)).getCurrentTextColor(), window) >= 4.5);
        }
        if (!((CheckBox) confirm.findViewById(R.id.checkBox)).isChecked()) PlayerJobs.tap(confirm.findViewById(R.id.tvCheckBox));
        PlayerJobs.tap(confirm.findViewById(R.id.tvOK));
        HomeScreen.idleUntil(() -> DownloadManager.instance.getTask(task.taskKey) == null && !file.exists());

        assertEquals(null, DownloadManager.instance.getTask(task.taskKey));
        assertFalse(file.exists());
        assertEquals(null, row(home, "clip.mp4"));
    }

    /** A finger held on the row's middle past the long-press time, then lifted. */
    private static void longPress(View row) {
        Rect at = new Rect(0, 0, row.getWidth(), row.getHeight());
        ((ViewGroup) row.getRootView()).offsetDescendantRectToMyCoords(row, at);
        long now = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
    }

    private static int progress(View row) {
        return ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress();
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
