package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Executors;
import media2.MediaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3: in a folder's video list, a row's "more" button opens the item popup whose "Rename" renames
 * the video (the name is edited without its extension, which the file keeps; a name that another video
 * has fails, with a message), and a long press
 * opens the edit screen whose delete removes one; back from the edit screen shows the folder's list.
 * The popup's "Share" opens the chooser and its "Delete" asks, then removes the file; the edit
 * screen drops the rows it deleted. The file on the disk and its library entry change.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFileJobTest {

    @Test
    public void renameAndDeleteChangeTheFileAndTheLibrary() throws Exception {
        File old = HomeScreen.file("Movies/a.mp4", 20 * 1024);
        File other = HomeScreen.file("Movies/b.mkv", 30 * 1024);
        File third = HomeScreen.file("Movies/c.mp4", 25 * 1024);
        HomeActivity home = HomeScreen.start();
        VideoListFragment list = HomeScreen.openFolder(home, "Movies").getVideoListFragment();
        popupRenames(home, list, old);
        popupRenameOntoATakenName(home, list, third, "holiday.mp4");
        popupSharesAndDeletes(home, list, new File(old.getParentFile(), "holiday.mp4"), third);
        editScreenDeletes(home, list, other);
    }

    /** The popup's "Share" opens the chooser with the file; its "Delete" asks, then the file and its row go. */
    private static void popupSharesAndDeletes(HomeActivity home, VideoListFragment list, File shared, File deleted)
            throws Exception {
        // The launch's storage request is still queued; the share tap's chooser comes next.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        popupItem(home, list, shared.getName(), R.string.share_play_it);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(shared.getName()));

        popupItem(home, list, deleted.getName(), R.string.delete);
        assertTrue(deleted.exists());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        PlayerJobs.tap(ask.findViewById(R.id.tvPositive));
        HomeScreen.idleUntil(() -> !deleted.exists() && UserFlow.findText(list.requireView(), deleted.getName()) == null);
        assertFalse(deleted.exists());
        assertFalse(inLibrary(deleted));
        assertNull(UserFlow.findText(list.requireView(), deleted.getName()));
    }

    /** A finger's taps on the row's "more" button, then on the popup's item. */
    private static void popupItem(HomeActivity home, VideoListFragment list, String name, int item) {
        PlayerJobs.tap(row(list, name).findViewById(R.id.ivMore));
        HomeScreen.idle(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View label = UserFlow.findText(popup.getContentView(), home.getString(item));
        while (!label.isClickable()) label = (View) label.getParent();
        PlayerJobs.tap(label);
        HomeScreen.idle(0);
    }

    private static void popupRenames(HomeActivity home, VideoListFragment list, File old) throws Exception {
        popupItem(home, list, old.getName(), R.string.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edt);
        assertEquals("a", name.getText().toString());
        name.setText("holiday");
        PlayerJobs.tap(rename.findViewById(R.id.tvOK));
        File renamed = new File(old.getParentFile(), "holiday.mp4");
        HomeScreen.idleUntil(() -> renamed.exists() && HomeScreen.names(list).contains("holiday.mp4"));
        for (int i = 0; i < 50 && !inLibrary(renamed); i++) Thread.sleep(100);

        assertFalse(rename.isShowing());
        assertTrue(renamed.exists());
        assertFalse(old.exists());
        assertTrue(inLibrary(renamed));
        assertFalse(inLibrary(old));
        assertTrue(HomeScreen.names(list).contains("holiday.mp4"));
    }

    /** A rename onto the name of another video in the folder: "Rename failed"; the file and the rows stay. */
    private static void popupRenameOntoATakenName(HomeActivity home, VideoListFragment list, File video, String taken) {
        ShadowToast.reset();
        popupItem(home, list, video.getName(), R.string.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt)).setText(taken.substring(0, taken.lastIndexOf('.')));
        PlayerJobs.tap(rename.findViewById(R.id.tvOK));
        HomeScreen.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.rename_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(video.exists());
        assertEquals(1, Collections.frequency(HomeScreen.names(list), taken));
        assertTrue(HomeScreen.names(list).contains(video.getName()));
    }

    private static void editScreenDeletes(HomeActivity home, VideoListFragment list, File video) throws Exception {
        // A press that the list's refresh (after the last delete) cut short is pressed again, as a user would.
        for (int i = 0; i < 3 && home.getNavController().getCurrentDestination().getId() != R.id.videoEditFragment; i++) {
            longPress(row(list, video.getName()));
            HomeScreen.idle(2);
        }
        assertEquals(R.id.videoEditFragment, home.getNavController().getCurrentDestination().getId());
        View edit = HomeScreen.current(home).requireView();
        PlayerJobs.tap(edit.findViewById(R.id.llDelete));
        HomeScreen.idle(0);
        PlayerJobs.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive));
        HomeScreen.idleUntil(() -> !video.exists() && UserFlow.findText(edit, video.getName()) == null);
        assertFalse(video.exists());
        assertFalse(inLibrary(video));
        // The edit screen drops the deleted row and its tick: "0/1", holiday.mp4 left.
        assertNull(UserFlow.findText(edit, video.getName()));
        assertNotNull(UserFlow.findText(edit, "holiday.mp4"));
        assertEquals("0/1", ((TextView) edit.findViewById(R.id.flToolbar).findViewById(R.id.tvTitle)).getText().toString());

        // Back to the folder's list, which no longer shows the video.
        home.getOnBackPressedDispatcher().onBackPressed();
        HomeScreen.idle(2);
        assertEquals(R.id.listDetail, home.getNavController().getCurrentDestination().getId());
        View page = HomeScreen.current(home).requireView();
        HomeScreen.idleUntil(() -> UserFlow.findText(page, "holiday.mp4") != null);
        assertNotNull(UserFlow.findText(page, "holiday.mp4"));
        assertEquals(null, UserFlow.findText(page, video.getName()));
    }

    /** A finger held on the view's middle past the long-press time, then lifted. */
    private static void longPress(View view) {
        View root = view.getRootView();
        Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) root).offsetDescendantRectToMyCoords(view, at);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        root.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
    }

    /** The list's row (its clickable view) that shows the name. */
    private static View row(VideoListFragment list, String name) {
        HomeScreen.idleUntil(() -> UserFlow.findText(list.requireView(), name) != null);
        View view = UserFlow.findText(list.requireView(), name);
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    /** Whether the library holds a video at the path (Room refuses the main thread). */
    private static boolean inLibrary(File file) throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> MediaManager.getVideoDataManager().getVideoByPath(file.getAbsolutePath()) != null).get();
    }
}
