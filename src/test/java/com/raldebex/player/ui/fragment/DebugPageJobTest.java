package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
        home.toggleDrawer();
        // The user taps a moment after the start: the logo ignores taps within half a second of
        // the last one, the first counted from the clock's start.
        PlayerJobs.idle(1);
        View drawer = home.getWindow().getDecorView();
        drawer.findViewById(R.id.version_name).performClick();
        UserFlow.idle();
        assertEquals(R.id.home_dest, UserFlow.screen(home));
        drawer.findViewById(R.id.ivAboutLogo).performClick();
        drawer.findViewById(R.id.version_name).performClick();
        UserFlow.idle();
        assertEquals(R.id.debugFragment, UserFlow.screen(home));

        View page = UserFlow.fragment(home, DebugFragment.class).requireView();
        page.findViewById(R.id.swDebugLog).performClick();
        assertTrue(DebugConfig.isDebugLogEnabled());

        AppParams.getAllPublicParams();
        page.findViewById(R.id.flChangeBucketId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("42");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserFlow.idle();
        assertEquals(42, SharedPrefs.getInt2("debug_bucket_id", -1));
        assertEquals("42", AppParams.getAllPublicParams().get("bucket"));
    }
}
