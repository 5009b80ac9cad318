package com.raldebex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.raldebex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.audioplayer.SharedPrefs;
import app.config2.DebugConfig;
import app.params.AppParams;

/**
 * Job 49: the debug page's debug log switch turns debug logging on, and a changed bucket id is
 * stored for the network task and reported in the public params at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPageJobTest {
    @Test
    public void debugLogSwitchAndBucketChange() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        DebugFragment page = new DebugFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        page.requireView().findViewById(R.id.swDebugLog).performClick();
        assertTrue(DebugConfig.isDebugLogEnabled());

        AppParams.getAllPublicParams();
        page.requireView().findViewById(R.id.flChangeBucketId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("42");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, SharedPrefs.getInt2("debug_bucket_id", -1));
        assertEquals("42", AppParams.getAllPublicParams().get("bucket"));
    }
}
