/*
 * Base class for every launcher. It stores the source-type label and logs each launch and intent
 * request under the concrete subclass's name. By default it supplies no intent, so subclasses
 * override launch, generateNewIntent, or both.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;

import androidx.compose.runtime.internal.StabilityInferred;

import app.log.PLog;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public abstract class OpenSourceHandler implements OpenSourceLauncher {
    /**
     * Public and mutable, although both getters below return it unchanged.
     */
    public String openSourceType;

    public OpenSourceHandler(String mOpenSourceType) {
        Intrinsics.checkNotNullParameter(mOpenSourceType, "mOpenSourceType");
        openSourceType = mOpenSourceType;
    }

    @Override
    public Intent generateNewIntent(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        PLog.debug(getClass().getSimpleName(), Intrinsics.stringPlus("launch generateNewIntent openSourceType: ", openSourceType));
        // Returning null tells callers the launcher provides no intent of its own.
        return null;
    }

    @Override
    public String getOpenSourceType() { return openSourceType; }
    public final String getSourceType() { return openSourceType; }

    @Override
    public void launch(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        PLog.debug(getClass().getSimpleName(), Intrinsics.stringPlus("launch open openSourceType: ", openSourceType));
    }
}
