/*
 * Lifecycle callbacks that only reject null arguments. Each of the seven methods checks its
 * non-null parameters through Kotlin's Intrinsics and then returns. Registering it therefore has
 * no visible effect beyond throwing when the platform passes null.
 */
package app.audioplayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * 监听 Activity 的生命周期
 */
public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }


    public void onActivityStarted(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

    }


    public void onActivityResumed(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

    }


    public void onActivityPaused(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

    }


    public void onActivityStopped(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

    }

    /**
     * Both the activity and the outgoing state bundle are checked, while the nullable
     * savedInstanceState in onActivityCreated is left unchecked.
     */
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }


    public void onActivityDestroyed(@NonNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");

    }
}
