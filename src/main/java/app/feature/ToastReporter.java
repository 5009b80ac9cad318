/*
 * Forwards each toggle change to TimeMonitor.record, together with the pull-up tracker, the
 * description and the selected state.
 */
package app.feature;

import androidx.compose.runtime.internal.StabilityInferred;

import app.ads.PullUpTrackerProvider;
import app.audioplayer.TimeMonitor;
import app.toggle.ChangeListener;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class ToastReporter implements ChangeListener {
    @Override
    public void onChanged(String description, boolean selected) {
        Intrinsics.checkNotNullParameter(description, "description");
        // The null, 4 and null arguments are passed to record unchanged. A null description throws
        // at the check before anything is recorded.
        TimeMonitor.record(PullUpTrackerProvider.INSTANCE.getPullUpTracker(),
                description,
                selected,
                null,
                4,
                null);
    }
}
