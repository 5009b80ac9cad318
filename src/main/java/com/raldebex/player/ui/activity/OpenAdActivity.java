/*
 * Shows a full-screen app-open ad and runs a caller's callback once the ad closes.
 * Companion.launchAd checks the placement switch and fetches a FullScreenAd, and only then stores
 * the callback in the static onAdClose. If HomeActivity is on top, the ad is shown over it behind
 * its splash. Otherwise OpenAdActivity is started with the placement, fetches the ad again in
 * onCreate and finishes when the ad closes. Each close path invokes onAdClose and then clears it,
 * and onDestroy also clears it.
 */
package com.raldebex.player.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.internal.StabilityInferred;

import adconfig.AdSwitch;
import adplayer.AdManager;
import ads.AdObject;
import ads.FullScreenAd;
import app.audioplayer.ActivityStack;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@StabilityInferred(parameters = 0)
public final class OpenAdActivity extends AppCompatActivity {
    /**
     * The placement is read from the launching intent on first use in onCreate, because the intent
     * is not yet attached while the constructor runs.
     */
    private final Lazy<String> placementLazy$delegate;
    /**
     * Shared by launchAd, the ad close handlers and onDestroy, it holds one pending callback, so a
     * second launch replaces the first.
     */
    public static Function0<Unit> onAdClose;
    public static final int $stable = 8;
    public static final Companion Companion = new Companion();

    /** Kotlin callers' forms of Companion.launchAd (placement "app_open_ad", no callback by default). */
    public static boolean launchAd(Activity activity) {
        // Mask 6 sets bits 2 and 4, so the placement becomes "app_open_ad" and the callback is
        // null.
        return Companion.launchAd$default(Companion, activity, null, null, 6, null);
    }

    public static boolean launchAd(Activity activity, String placement, Function0<Unit> onAdClose) {
        return Companion.launchAd(activity, placement, onAdClose);
    }
    
    public OpenAdActivity() {
        placementLazy$delegate = LazyKt.lazy(() -> getIntent().getStringExtra("placement"));
    }
    
    private final String getPlacement() {
        return placementLazy$delegate.getValue();
    }
    
    private final void showOpenAd() {
        String placement = getPlacement();
        // Started without a placement extra, the activity fails here with a NullPointerException.
        Objects.requireNonNull(placement);
        AdObject ad = AdManager.INSTANCE.getAd(placement, false);
        // Any other AdObject type, or null, is treated as no ad.
        FullScreenAd openAd = ad instanceof FullScreenAd ? (FullScreenAd) ad : null;
        if (openAd != null) {
            openAd.show(this, () -> {
                Function0<Unit> callback = OpenAdActivity.onAdClose;
                if (callback != null) {
                    callback.invoke();
                }
                // Clearing after the call stops a later close path from running the same callback
                // again.
                OpenAdActivity.onAdClose = null;
                finish();
            });
        } else {
            // No AppOpenAd is available, so the activity runs onAdClose and closes.
            Function0<Unit> callback = OpenAdActivity.onAdClose;
            if (callback != null) {
                callback.invoke();
            }
            OpenAdActivity.onAdClose = null;
            finish();
        }
    }
    
    public void _$_clearFindViewByIdCache() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the launcher layout as this activity's content while the ad is up.
        setContentView(com.raldebex.app.R.layout.activity_launcher);
        showOpenAd();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the activity is destroyed before the ad closes, the stored callback is dropped
        // without running.
        onAdClose = null;
    }
    
    public static final class Companion {
        
        public Companion() {
        }

        // Kotlin default arguments: bit 2 selects the default placement, bit 4 drops the callback
        public static boolean launchAd$default(Companion companion, Activity activity, String placement, Function0 onAdClose, int mask, Object unused) {
            return companion.launchAd(activity, (mask & 2) != 0 ? "app_open_ad" : placement, (mask & 4) != 0 ? null : onAdClose);
        }
        
        public static final void closeAndHideSplash(HomeActivity homeActivity) {
            Function0<Unit> callback = OpenAdActivity.onAdClose;
            if (callback != null) {
                callback.invoke();
            }
            OpenAdActivity.onAdClose = null;
            homeActivity.hideSplash();
        }

        /**
         * Returns true only when the switch is on and an AppOpenAd is available. Otherwise
         * onAdClose is not stored and false is returned.
         */
        public final boolean launchAd(Activity activity, String placement, Function0<Unit> onAdClose) {
            if (AdSwitch.isEnabled(placement)) {
                AdObject ad = AdManager.INSTANCE.getAd(placement, false);
                FullScreenAd openAd = ad instanceof FullScreenAd ? (FullScreenAd) ad : null;
                if (openAd != null) {
                    // Stored only after an ad is found, so a false return leaves any earlier
                    // callback in place.
                    OpenAdActivity.onAdClose = onAdClose;
                    ActivityStack.Companion stack = ActivityStack.Companion;
                    Activity topActivity = stack.getInstance().getTopActivity();
                    HomeActivity homeActivity = topActivity instanceof HomeActivity ? (HomeActivity) topActivity : null;
                    if (homeActivity != null) {
                        // Show the ad over the home screen behind its splash
                        homeActivity.showSplash(false);
                        // The ad is shown on the current top activity, read again from the stack.
                        // Its close handler runs the callback and then hides the home splash.
                        openAd.show(stack.getInstance().getTopActivity(), () -> closeAndHideSplash(homeActivity));
                    } else {
                        Intent intent = new Intent(activity, OpenAdActivity.class);
                        intent.putExtra("placement", placement);
                        activity.startActivity(intent);
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
