package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.EditText;
import app.download5.DownloadManager;
import app.download5.TaskInfo;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.dialog.AddTaskDialog;
import com.raldebex.player.ui.dialog.DownloadLinkDialog;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

/**
 * The downloads screen as a user reaches it: launcher, "Allow", the home toolbar's downloads
 * button; a link goes in through the toolbar's "add link" dialog and the add-task dialog that the
 * link's check opens.
 */
public final class DownloadsScreen {
    private DownloadsScreen() {}

    public static HomeActivity open() {
        HomeActivity home = HomeScreen.start();
        PlayerJobs.tap(HomeScreen.current(home).getView().findViewById(R.id.ivDownload));
        HomeScreen.idle(2);
        assertEquals(R.id.downloadsFragment, home.getNavController().getCurrentDestination().getId());
        return home;
    }

    /** "Add link", the link typed in, "Download": the add-task dialog for it. */
    public static AddTaskDialog addLink(HomeActivity home, String url) throws InterruptedException {
        return addLink(home, url, AddTaskDialog.class);
    }

    /** The same, for the dialog of this class that the link's check opens. */
    public static <D extends Dialog> D addLink(HomeActivity home, String url, Class<D> type) throws InterruptedException {
        android.view.ViewGroup actions = HomeScreen.current(home).getView().findViewById(R.id.llRightContainer);
        PlayerJobs.tap(actions.getChildAt(0));
        HomeScreen.idle(0);
        Dialog link = ShadowDialog.getLatestDialog();
        assertNotNull(link);
        assertEquals(DownloadLinkDialog.class, link.getClass());
        ((EditText) link.findViewById(R.id.etUrl)).setText(url);
        PlayerJobs.tap(link.findViewById(R.id.tvDownload));
        return shown(type, url);
    }

    /** The dialog of this class, once it shows. */
    public static <D extends Dialog> D shown(Class<D> type, String url) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            HomeScreen.idle(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " for " + url + "; latest " + ShadowDialog.getLatestDialog());
    }

    /** The add-task dialog's "Download": the task it starts. */
    public static TaskInfo download(AddTaskDialog add, String url) {
        PlayerJobs.tap(add.findViewById(R.id.llDownloads));
        HomeScreen.idleUntil(() -> task(url) != null);
        TaskInfo task = task(url);
        assertNotNull("no task for " + url, task);
        return task;
    }

    /** The download manager's task for the link (running or done). */
    public static TaskInfo task(String url) {
        List<TaskInfo> tasks = new ArrayList<>(DownloadManager.instance.getAllTasks());
        List<TaskInfo> unfinished = DownloadManager.instance.getUnfinishedTasksLiveData().getValue();
        if (unfinished != null) tasks.addAll(unfinished);
        for (TaskInfo task : tasks) if (url.equals(task.downloadUrl.getUrl())) return task;
        return null;
    }
}
