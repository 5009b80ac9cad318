package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 30 (WhatsApp status saver), reached through the app's deep link from the launcher: with no
 * statuses the page offers to open WhatsApp and, WhatsApp missing, asks to install it; once a
 * status video is there, its "Save" copies it into "Status Saver", the row reads "Saved", the
 * saved-statuses page and the home screen's Video tab list the copy.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverJobTest {

    @Test
    public void statusIsSavedIntoStatusSaver() throws Exception {
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("ison://com.raldebex.app/page?url=action_whatsapp")));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.whatsAppFragment));
        View page = HomeScreen.current(home).requireView();

        // No statuses yet: "open WhatsApp", which is not installed.
        assertTrue(UserFlow.await(() -> shown(page.getRootView().findViewById(R.id.tvOpenWhatsapp))));
        PlayerJobs.tap(page.getRootView().findViewById(R.id.tvOpenWhatsapp));
        UserFlow.idle();
        assertEquals(home.getString(R.string.install_whatsapp), ShadowToast.getTextOfLatestToast());

        // A status is posted; back on the page, it is listed and saved.
        File status = HomeScreen.file("Android/media/com.whatsapp/WhatsApp/Media/.Statuses/friend.mp4", 30 * 1024);
        UserFlow.home.pause().resume();
        String save = home.getString(R.string.save);
        assertTrue(UserFlow.await(() -> shown(UserFlow.findText(page, save))));
        // A moment later, as a user taps: the app's media store import takes the files changed after
        // its last scan's second, so a copy made within that same second waits for a full scan.
        Thread.sleep(1100);
        HomeScreen.idle(2);
        UserFlow.tapText(page, save);
        File folder = new File(Environment.getExternalStorageDirectory(), "Status Saver");
        assertTrue(UserFlow.await(() -> UserFlow.findText(page, home.getString(R.string.saved)) != null));
        File[] saved = folder.listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertEquals(status.length(), saved[0].length());
        assertTrue(saved[0].getName().startsWith("Whatsapp_"));

        // The toolbar's saved-statuses icon opens the saved page, which lists the copy.
        PlayerJobs.tap(((ViewGroup) page.findViewById(R.id.llRightContainer)).getChildAt(0));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.listDetail));
        View savedPage = HomeScreen.current(home).requireView();
        assertTrue(UserFlow.await(() -> UserFlow.findText(savedPage, saved[0].getName()) != null));
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.whatsAppFragment));

        // The media store has it: the home screen's Video tab lists the saved status.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        VideoListFragment videos = HomeScreen.find(HomeScreen.current(home), VideoListFragment.class);
        // A scan that ends empties the list until it reloads: wait for the list as it settles.
        HomeScreen.idleUntil(() -> HomeScreen.names(videos).equals(List.of(saved[0].getName())));
        assertEquals(List.of(saved[0].getName()), HomeScreen.names(videos));
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
