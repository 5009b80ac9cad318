package ads;

import android.app.Activity;

/** A full-screen ad (reward or interstitial) that is loaded and waits to be shown. */
public interface LoadedAd extends AdObject {
    default void show(Activity activity) {
    }

    /** Shows the ad; the callback hears whether the user earned the reward. */
    default void show(Activity activity, kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> closeCallback) {
    }

    default void showAgain(Activity activity) {
    }
}
