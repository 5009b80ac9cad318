/*
 * Reports to Firebase Crashlytics and Analytics behind the CrashReporter interface. init sets up
 * both services and copies the app parameter map into Crashlytics custom keys and Analytics user
 * properties. Only after that does it set mHasInit. log, logEvent and logException all check that
 * flag, so calls made before init finishes are dropped silently rather than sent.
 */
package com.raldebex.player.utils.crash;

import android.content.Context;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import app.ads.IdUtil;
import app.ads.ProcessNameHelper;

import report.CrashReporter;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.raldebex.player.IsOnApplication;

import app.log.PLog;

import app.params.AppParams;

import java.util.Map;

@StabilityInferred(parameters = 0)
public final class FirebaseWrapper implements CrashReporter {

    private final String tag = "FirebaseWrapper";

    /**
     * Assigned as the very last step of init, after mHasInit. For this reason logEvent checks it
     * for null as well.
     */
    private FirebaseAnalytics firebaseAnalytics;

    private boolean mHasInit;

    @Override
    public void init() {
        // Secondary processes need Firebase initialized explicitly
        if (!ProcessNameHelper.isMainProcess()) {
            // Outside the main process, the default Firebase app is initialized explicitly before
            // any getInstance call below.
            PLog.verbose(tag, "other process");
            FirebaseApp.initializeApp(IsOnApplication.Companion.getApplication());
        }

        FirebaseAnalytics firebaseAnalytics1 = FirebaseAnalytics.getInstance(IsOnApplication.Companion.getApplication());
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("debug", false);
        Map<String, String> data = AppParams.getParams();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                crashlytics.setCustomKey(entry.getKey(), entry.getValue());
            }
            // The aid parameter becomes the user id for both Crashlytics and Analytics. When aid
            // is absent, the id from IdUtil is used instead.
            String userId = data.get("aid");
            if (userId == null) {
                userId = IdUtil.getId();
            }
            crashlytics.setUserId(userId);

            firebaseAnalytics1.setUserId(userId);
            // Each property reads one key from the map; a key missing from the map passes null.
            firebaseAnalytics1.setUserProperty("ver", data.get("ver"));
            firebaseAnalytics1.setUserProperty("verc", data.get("verc"));
            firebaseAnalytics1.setUserProperty("cou", data.get("cou"));
            firebaseAnalytics1.setUserProperty("reg", data.get("reg"));
            firebaseAnalytics1.setUserProperty("os", data.get("os"));
            firebaseAnalytics1.setUserProperty("brd", data.get("brd"));
            firebaseAnalytics1.setUserProperty("mod", data.get("mod"));
            firebaseAnalytics1.setUserProperty("cha", data.get("cha"));
            firebaseAnalytics1.setUserProperty("sub", data.get("sub"));
        }
        // split调试
        try {
            // Any exception from the split check is ignored, so collection is still enabled below.
            crashlytics.setCustomKey("miss_required_splits", b8.MissingSplitsCheck.create(IsOnApplication.Companion.getApplication()).isMissingRequiredSplits());
        } catch (Exception ex) {
            // ignored
        }
        // Collection is turned on only after every custom key and user id is set.
        crashlytics.setCrashlyticsCollectionEnabled(true);
        mHasInit = true;
        firebaseAnalytics = firebaseAnalytics1;
    }

    @Override
    public void log(String msg) {
        if (mHasInit) {
            FirebaseCrashlytics.getInstance().log(msg);
        }
    }

    @Override
    public void logEvent(Context context, String eventName, Bundle bundle) {
        if (mHasInit && firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    @Override
    public void logException(Throwable e) {
        if (mHasInit) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
