/*
 * Runs floating window (overlay) authorization: it checks the permission once, then keeps checking
 * it on the DelayedExecutor until it is granted or the attempts run out. startAuthorization resets
 * the state and queues pollTask. After ten polls, pollTask reports the outcome and hands over to
 * retryTask, which keeps checking silently. checkPermission sets the shared authorized flag that
 * ends both loops, and it reports through notifyResult and analytics events. registerCallbacks
 * installs a lifecycle watcher whose resume restarts the flow via recheckPermission; notifyResult
 * removes it, and Companion.getInstance hands out one shared manager.
 */
package app.overlay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.Unit;

import com.raldebex.app.R;

import app.audioplayer.ToastUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;

import app.media.utils.PlaySettings;

import executor.DelayedExecutor;

import analytics.ServiceLocator;

/**
 * Floating window authorization
 */
public final class FloatAuthManager {

    public boolean authorized;
    /**
     * Start of the current attempt; on success checkPermission sends the elapsed millis from here.
     */
    public long startTime;
    /**
     * Kept in a field so the loop can requeue itself and be removed from the executor by
     * pollAuthorization and by the lifecycle watcher.
     */
    public Runnable pollTask;
    public Runnable retryTask;

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public static FloatAuthManager instance;

    public static final Companion Companion = new Companion(null);

    public FloatAuthManager() {
    }

    public final void startAuthorization(Activity activity, String source, AuthCallback callback) {
        authorized = false;
        startTime = System.currentTimeMillis();

        // On the first entry into float mode the immediate check is skipped, so the first result
        // comes from a scheduled poll.
        boolean firstEnterFloat = PlaySettings.isFirstEnterFloatMode();
        if (!firstEnterFloat) {
            // Immediate check with isCallback false: success is notified, but a missing permission
            // is not yet reported as a refusal.
            checkPermission$default(this, activity, source, callback, false, null, 16, null);
        }

        if (!authorized) {
            // the retry phase continues counting where the polling stopped
            Ref.IntRef pollCount = new Ref.IntRef();
            pollTask = () -> pollAuthorization(pollCount, activity, source, callback);

            DelayedExecutor.postDelayed(2, pollTask, 100);

            // Built now but queued only after the tenth poll; it shares pollCount and has no
            // callback, so retries never call back.
            retryTask = () -> retryAuthorization(pollCount, activity, source);
        }
    }

    /**
     * Fills defaults from mask bits: bit 4 drops the callback to null and bit 16 sets isRetry to
     * FALSE. Every shown caller passes 16, so the callback is kept, and the marker is unused.
     */
    public static void checkPermission$default(
            FloatAuthManager manager,
            Activity activity,
            String source,
            AuthCallback callback,
            boolean isCallback,
            Boolean isRetry,
            int mask,
            Object marker) {
        manager.checkPermission(
                activity,
                source,
                (mask & 4) != 0 ? null : callback,
                isCallback,
                (mask & 0x10) != 0 ? Boolean.FALSE : isRetry);
    }

    public final void checkPermission(
            Activity activity,
            String source,
            AuthCallback callback,
            boolean isCallback,
            Boolean isRetry) {
        // isRetry is unboxed below, so it must not be null.
        if (FloatPermission.canDrawOverlays(activity)) {
            authorized = true;
            //retry just mark success
            if (!isRetry) {
                notifyResult(true, source, activity, callback);
            }
            // Sent on every successful check, including retries, as millis since
            // startAuthorization.
            long time = System.currentTimeMillis() - startTime;
            ServiceLocator.getService("auth_float_success")
                    .put("time",
                            String.valueOf(time))
                    .send();
        } else if (isCallback) {
            // Only a check made with isCallback true reports a refusal; a plain poll stays silent
            // while the permission is missing.
            notifyResult(false, source, activity, callback);
        }
    }

    /**
     * Sends an allow or refuse event with the source, shows the matching toast and passes the
     * result to a non-null callback. It then unregisters the lifecycle watcher so a later resume
     * no longer rechecks.
     */
    public final void notifyResult(
            boolean ok, String source, Activity activity, AuthCallback callback) {
        if (ok) {
            ServiceLocator.getService("auth_float")
                    .put("from", source)
                    .put("act", "allow")
                    .send();

            String string = activity.getString(R.string.authorization_succ);
            ToastUtils.showText(string);
            if (null != callback) {
                callback.onResult(true);
            }
        } else {
            ServiceLocator.getService("auth_float")
                    .put("from", source)
                    .put("act", "refuse")
                    .send();

            String string = activity.getString(R.string.authorization_fail);
            ToastUtils.showText(string);
            if (null != callback) {
                callback.onResult(false);
            }
        }

        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public final void registerCallbacks(Activity context, String source, AuthCallback callback) {
        // Each call replaces the previous watcher with one bound to the current source and callback.
        if (null != lifecycleCallbacks) {
            context.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        if (null == lifecycleCallbacks) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                    recheckPermission(activity, source, callback);
                }

                public void onActivityDestroyed(Activity activity) {
                    // Any destroyed activity removes the watcher and the queued poll step.
                    context.getApplication()
                            .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    DelayedExecutor.remove(pollTask);
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }
            };
        }
        context.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Restarts only while FloatPermission's authorizing flag is set, and clears it first so
     * further resumes do nothing.
     */
    public final void recheckPermission(Activity activity, String source, AuthCallback callback) {
        if (FloatPermission.isAuthorizing()) {
            FloatPermission.setAuthorizing(false);
            startAuthorization(activity, source, callback);
        }
    }

    /**
     * Each run increments the shared counter. Runs 1 to 10 check silently and requeue. Run 11
     * checks with isCallback true, so a still missing permission is reported as refused; it then
     * stops polling and queues retryTask.
     */
    private void pollAuthorization(
            Ref.IntRef pollCount,
            Activity activity,
            String source,
            AuthCallback callback) {
        if (!authorized) {
            if (++pollCount.element > 10) {
                checkPermission$default(this, activity, source, callback, true, null, 16, null);
                DelayedExecutor.remove(pollTask);
                DelayedExecutor.postDelayed(2, retryTask, 100);
            } else {
                checkPermission$default(this, activity, source, callback, false, null, 16, null);
                DelayedExecutor.postDelayed(2, pollTask, 100);
            }
        } else {
            DelayedExecutor.remove(pollTask);
        }
    }

    /**
     * Continues the shared count: runs 12 to 50 (39 checks) go ahead, and at 51, or once
     * authorized, the loop ends. Because isRetry is TRUE, success only sets the flag and sends the
     * timing event.
     */
    private void retryAuthorization(
            Ref.IntRef retryCount, Activity activity, String source) {
        if (!authorized && ++retryCount.element <= 50) {
            checkPermission(activity, source, null, false, Boolean.TRUE);
            DelayedExecutor.postDelayed(2, retryTask, 100);
        } else {
            DelayedExecutor.remove(retryTask);
        }
    }

    /** Single Instance */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The second null check inside the class lock keeps a caller that waited on the lock from
         * replacing an instance made meanwhile.
         */
        public final FloatAuthManager getInstance() {
            if (null == instance) {
                synchronized (FloatAuthManager.class) {
                    if (null == instance) {
                        Companion companion = Companion;
                        instance = new FloatAuthManager();
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            FloatAuthManager authManager = instance;
            return authManager;
        }
    }
}
