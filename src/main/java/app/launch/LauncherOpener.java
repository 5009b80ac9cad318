/*
 * Handles the plain fallback case by starting the home screen with default options.
 */
package app.launch;

import android.app.Activity;

import androidx.compose.runtime.internal.StabilityInferred;

import app.download2.CommonExtKt;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class LauncherOpener extends OpenSourceHandler {
    public LauncherOpener(String type) {
        super(type);
        Intrinsics.checkNotNullParameter(type, "type");
    }

    @Override
    public void launch(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.launch(activity);
        // The mask 1 lets the second argument of startHome take its default value.
        CommonExtKt.startHome$default(activity, null, 1, null);
    }
}
