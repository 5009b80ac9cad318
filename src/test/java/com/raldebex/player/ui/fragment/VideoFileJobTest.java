package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import java.io.File;
import java.util.concurrent.Executors;
import media2.MediaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 3: in a folder's video list, a row's "more" button opens the item popup whose "Rename" renames
 * the video (the name is edited without its extension, which the file keeps), and a long press
 * opens the edit screen whose delete removes one; back from the edit screen shows the folder's list.
 * The file on the disk and its library entry change.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFileJobTest {

    @Test
    public void renameAndDeleteChangeTheFileAndTheLibrary() throws Exception {
        File old = HomeScreen.file("Movies/a.mp4", 20 * 1024);
        File other = HomeScreen.file("Movies/b.mkv", 30 * 1024);
        HomeActivity home = HomeScreen.start();
        VideoListFragment list = HomeScreen.openFolder(home, "Movies").getVideoListFragment();
        popupRenames(home, list, old);
        editScreenDeletes(home, list, other);
    }

    private static void popupRenames(HomeActivity home, VideoListFragment list, File old) throws Exception {
        View row = row(list, "a.mp4");
        row.findViewById(R.id.ivMore).performClick();
        HomeScreen.idle(0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        UserFlow.tapText(popup.getContentView(), home.getString(R.string.rename));
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edt);
        assertEquals("a", name.getText().toString());
        name.setText("holiday");
        rename.findViewById(R.id.tvOK).performClick();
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

    private static void editScreenDeletes(HomeActivity home, VideoListFragment list, File video) throws Exception {
        row(list, video.getName()).performLongClick();
        HomeScreen.idle(2);
        assertEquals(R.id.videoEditFragment, home.getNavController().getCurrentDestination().getId());
        HomeScreen.current(home).getView().findViewById(R.id.llDelete).performClick();
        HomeScreen.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        HomeScreen.idleUntil(() -> !video.exists());
        assertFalse(video.exists());
        assertFalse(inLibrary(video));

        // Back to the folder's list, which no longer shows the video.
        home.getOnBackPressedDispatcher().onBackPressed();
        HomeScreen.idle(2);
        assertEquals(R.id.listDetail, home.getNavController().getCurrentDestination().getId());
        View page = HomeScreen.current(home).requireView();
        HomeScreen.idleUntil(() -> UserFlow.findText(page, "holiday.mp4") != null);
        assertNotNull(UserFlow.findText(page, "holiday.mp4"));
        assertEquals(null, UserFlow.findText(page, video.getName()));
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
