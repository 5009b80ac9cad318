package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.files.VideoListItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import java.io.File;
import java.util.concurrent.Executors;
import media2.MediaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 3: in a folder's video list, the "more" button's item popup renames a video, and a long press
 * opens the edit screen whose delete removes one: the file on the disk and its library entry change.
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
        int row = HomeScreen.names(list).indexOf("a.mp4");

        // The row's "more" button, on screen.
        FrameLayout rowView = new FrameLayout(home);
        View more = new View(home);
        more.setId(R.id.ivMore);
        rowView.addView(more);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(rowView);
        BaseQuickAdapter<VideoListItem, ?> adapter = list.getCurTypeAdapter(list.getCurItemType());
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, more, row);
        HomeScreen.idle(0);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        tap(popup.getContentView(), home.getString(R.string.rename));
        HomeScreen.idle(0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edt)).setText("holiday.mp4");
        rename.findViewById(R.id.tvOK).performClick();
        File renamed = new File(old.getParentFile(), "holiday.mp4");
        HomeScreen.idleUntil(() -> renamed.exists() && !HomeScreen.names(list).contains("a.mp4"));
        for (int i = 0; i < 50 && !inLibrary(renamed); i++) Thread.sleep(100);

        assertTrue(renamed.exists());
        assertFalse(old.exists());
        assertTrue(inLibrary(renamed));
        assertFalse(inLibrary(old));
        assertTrue(HomeScreen.names(list).contains("holiday.mp4"));
    }

    private static void editScreenDeletes(HomeActivity home, VideoListFragment list, File video) throws Exception {
        int row = HomeScreen.names(list).indexOf(video.getName());
        BaseQuickAdapter<VideoListItem, ?> adapter = list.getCurTypeAdapter(list.getCurItemType());
        adapter.getOnItemLongClickListener().onItemLongClick(adapter, new View(home), row);
        HomeScreen.idle(2);
        assertEquals(R.id.videoEditFragment, home.getNavController().getCurrentDestination().getId());
        HomeScreen.current(home).getView().findViewById(R.id.llDelete).performClick();
        HomeScreen.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        HomeScreen.idleUntil(() -> !video.exists());

        assertFalse(video.exists());
        assertFalse(inLibrary(video));
    }

    /** Whether the library holds a video at the path (Room refuses the main thread). */
    private static boolean inLibrary(File file) throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> MediaManager.getVideoDataManager().getVideoByPath(file.getAbsolutePath()) != null).get();
    }

    /** Taps the popup row that shows the text. */
    private static void tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tap(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
