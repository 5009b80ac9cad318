package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.update.api.UpdatePrompt;
import app.update.model.UpdateInfo;

import com.raldebex.app.R;
import com.raldebex.player.ui.fragment.PlayerJobs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update offer (job 40): the dialog the launcher shows and what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogLauncherTest {
    private final List<String> clicks = new ArrayList<>();

    private DialogFragment show(FragmentActivity activity, boolean force) {
        UpdateDialogLauncher launcher = new UpdateDialogLauncher();
        launcher.setClickCallback(new UpdatePrompt.ClickCallback() {
            @Override
            public boolean onUpgradeClick(FragmentActivity a) {
                clicks.add("upgrade");
                return true;
            }

            @Override
            public boolean onDownloadClick(FragmentActivity a) {
                clicks.add("download");
                return true;
            }
        });
        launcher.show(activity, new UpdateInfo("2.0", 200, "Version 2.0", "Faster start", force, null));
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("update_dialog");
    }

    private static FragmentActivity activity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        return activity;
    }

    private void upgradeClickReachesTheCallbackAndDismisses() {
        FragmentActivity activity = activity();
        DialogFragment dialog = show(activity, false);
        View view = dialog.requireView();
        assertEquals("Version 2.0", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Faster start", ((TextView) view.findViewById(R.id.content)).getText().toString());

        PlayerJobs.tap(view.findViewById(R.id.button_upgrade));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("upgrade"), clicks);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("update_dialog"));
    }

    private void forcedUpdateCannotBeClosed() {
        FragmentActivity activity = activity();
        DialogFragment dialog = show(activity, true);
        View view = dialog.requireView();
        assertEquals(View.GONE, view.findViewById(R.id.close).getVisibility());
        assertFalse(dialog.isCancelable());

        PlayerJobs.tap(view.findViewById(R.id.button_upgrade));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("upgrade"), clicks);
        assertTrue(dialog.isAdded());
    }

    /** One start of the app (a process of its own) for the related cases. */
    @Test
    public void updateDialogRules() {
        upgradeClickReachesTheCallbackAndDismisses();
        clicks.clear();
        forcedUpdateCannotBeClosed();
    }
}
