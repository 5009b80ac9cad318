package com.raldebex.pl.base.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.raldebex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import app.equalizer.EqualizerPresenter;
import app.stats.AppStatistics;

/**
 * Job 16: the equalizer panel opens on the player, and its switch turns the audio effects on
 * and off through the equalizer presenter, which stores the state.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerJobTest {
    @Test
    public void switchTurnsEffectsOnAndOff() {
        AppStatistics.setUp(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        EqualizerDialogFragment fragment = EqualizerDialogFragment.newInstance(false);
        fragment.show(activity.getSupportFragmentManager(), "equalizer");
        shadowOf(Looper.getMainLooper()).idle();

        SwitchCompat switchView = fragment.requireView().findViewById(R.id.switchEqualizer);
        TextView state = fragment.requireView().findViewById(R.id.tvSwitch);
        switchView.setChecked(true);
        assertTrue(EqualizerPresenter.getInstance().isEnabled());
        assertEquals(activity.getString(R.string.video_on), state.getText().toString());
        switchView.setChecked(false);
        assertEquals(false, EqualizerPresenter.getInstance().isEnabled());
        assertEquals(activity.getString(R.string.video_off), state.getText().toString());
    }
}
