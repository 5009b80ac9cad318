package com.raldebex.pl.base.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.raldebex.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.sleep.SleepHelper;
import app.stats.AppStatistics;

/**
 * Job 18: choosing a time in the sleep timer menu starts the timer (and reports the choice);
 * choosing off stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerJobTest {
    private SleepDialogFragment open(AppCompatActivity activity, List<Long> chosen) {
        SleepDialogFragment menu = SleepDialogFragment.newInstance("video", "video_play");
        menu.setTimeSelectListener((duration, on) -> {
            chosen.add(duration);
            return kotlin.Unit.INSTANCE;
        });
        menu.show(activity.getSupportFragmentManager(), "sleep");
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void chosenTimeStartsAndOffStopsTheTimer() {
        AppStatistics.setUp(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<Long> chosen = new ArrayList<>();

        open(activity, chosen).requireView().findViewById(R.id.tvSleep30).performClick();
        assertTrue(SleepHelper.isSleeping());
        assertEquals(30 * 60 * 1000L, SleepHelper.getSleepTime().getDuration());

        open(activity, chosen).requireView().findViewById(R.id.tvSleepOff).performClick();
        assertFalse(SleepHelper.isSleeping());
        assertEquals(List.of(30 * 60 * 1000L, 0L), chosen);
    }
}
