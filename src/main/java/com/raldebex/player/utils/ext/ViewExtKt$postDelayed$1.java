/*
 * Lifecycle observer that runs a view's delayed runnable only while its owner is resumed. It
 * shares two boolean holders with the code that creates it. posted tracks whether a postDelayed is
 * pending. When haveInvoked is true, the next resume removes the callback and unregisters the
 * observer. A stop cancels the pending post, so the next resume posts it again with the full
 * delay. A destroy cancels the post and unregisters.
 */
package com.raldebex.player.utils.ext;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Ref;

/**
 * Posts the runnable when the owner resumes and cancels it when the owner stops or is destroyed.
 */
public final class ViewExtKt$postDelayed$1 implements LifecycleEventObserver {

    public final Ref.BooleanRef $haveInvoked;
    public final View $this_postDelayed;
    public final Runnable $runnable;
    public final LifecycleOwner $lifecycleOwner;
    /**
     * Cleared on ON_STOP and checked on ON_RESUME, so a resume while a post is pending does not
     * add a second one.
     */
    public final Ref.BooleanRef $posted;
    public final long $delay;

    public ViewExtKt$postDelayed$1(Ref.BooleanRef haveInvoked, View view, Runnable runnable, LifecycleOwner lifecycleOwner, Ref.BooleanRef posted, long delay) {
        this.$haveInvoked = haveInvoked;
        this.$this_postDelayed = view;
        this.$runnable = runnable;
        this.$lifecycleOwner = lifecycleOwner;
        this.$posted = posted;
        this.$delay = delay;
    }

    /**
     * Called when a state transition event happens.
     *
     * @param source The source of the event
     * @param event  The event
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                if (this.$haveInvoked.element) {
                    this.$this_postDelayed.removeCallbacks(this.$runnable);
                    this.$lifecycleOwner.getLifecycle().removeObserver(this);
                } else if (!this.$posted.element) {
                    // Example: with a delay of 3000 and a stop 2000 ms after resume, the callback
                    // is removed. The next resume then waits the full 3000 ms again.
                    this.$this_postDelayed.postDelayed(this.$runnable, this.$delay);
                    this.$posted.element = true;
                }
                break;
            case ON_STOP:
                this.$this_postDelayed.removeCallbacks(this.$runnable);
                this.$posted.element = false;
                break;
            case ON_DESTROY:
                this.$this_postDelayed.removeCallbacks(this.$runnable);
                this.$lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }
}
