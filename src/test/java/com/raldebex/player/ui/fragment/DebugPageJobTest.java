package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.raldebex.app.R;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.activity.UserFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.audioplayer.SharedPrefs;
import app.config2.DebugConfig;
import app.params.AppParams;

/**
 * Job 49: in the home drawer the logo turns dev mode on and the version label then opens the
 * debug page, whose debug log switch turns debug logging on; a changed bucket id is stored for
 * the network task and reported in the public params at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPageJobTest {
    @Test
    public void debugPageFromTheDrawerLogo() {
        HomeActivity home = UserFlow.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(UserFlow.await(() -> UserFlow.screen(home) == R.id.home_dest));
        // The toolbar's menu icon slides the drawer open as frames are drawn.
        View drawer = home.getWindow().getDecorView();
        PlayerJobs.tap(home.findViewById(R.id.ivMenu));
        Canvas frame = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        PlayerJobs.await(() -> {
            drawer.draw(frame);
            return home.isDrawerOpen();
        });
        // The user taps a moment after the start: the logo ignores taps within half a second of
        // the last one, the first counted from the clock's start.
        PlayerJobs.idle(1);
        PlayerJobs.tap(drawer.findViewById(R.id.version_name));
        UserFlow.idle();
        assertEquals(R.id.home_dest, UserFlow.screen(home));
        PlayerJobs.tap(drawer.findViewById(R.id.ivAboutLogo));
        PlayerJobs.tap(drawer.findViewById(R.id.version_name));
        UserFlow.idle();
        assertEquals(R.id.debugFragment, UserFlow.screen(home));
        // The drawer slides shut over the debug page before the user taps it.
        PlayerJobs.await(() -> {
            drawer.draw(frame);
            return !home.isDrawerOpen();
        });

        View page = UserFlow.fragment(home, DebugFragment.class).requireView();
        PlayerJobs.tap(page.findViewById(R.id.swDebugLog));
        assertTrue(DebugConfig.isDebugLogEnabled());

        AppParams.getAllPublicParams();
        PlayerJobs.tap(page.findViewById(R.id.flChangeBucketId));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("42");
        PlayerJobs.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        UserFlow.idle();
        assertEquals(42, SharedPrefs.getInt2("debug_bucket_id", -1));
        assertEquals("42", AppParams.getAllPublicParams().get("bucket"));
    }
}
