/*
 * Routes ad task creation by network name: "pangle" goes to pangleAdFactory and every other name
 * goes to adLoaderManager. Both helpers are public static fields built in the static initializer
 * on first class use, which needs the IsOnApplication instance to exist at that point. The loader
 * manager gets a callback that runs AdTask's pending action and an activity provider that is
 * consulted lazily.
 */
package adplayer;

import android.app.Activity;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;

import com.raldebex.player.IsOnApplication;
import com.raldebex.player.common.init.AdTask;

import ad.ActivityProvider;
import app.ad.pangle.PangleAdFactory;
import app.ads.loader.AdLoaderManager;
import app.audioplayer.ActivityStack;
import app.download.task.Downloader;
import app.download.task.TaskFactory;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class AdProvider implements TaskFactory {
    public static AdLoaderManager adLoaderManager;

    public static PangleAdFactory pangleAdFactory;

    public static final AdProvider INSTANCE = new AdProvider();

    public static final void invokeAdTask() {
        Function0<Unit> action = AdTask.INSTANCE.getPendingAction();
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public Downloader createTask(String name, String placement) {
        Downloader task;
        // The match is exact and null-safe, so a null name, or one that differs in case, goes to
        // adLoaderManager.
        if (Intrinsics.areEqual(name, "pangle")) {
            // Yields null instead of throwing if the chosen helper field has been set to null.
            task = pangleAdFactory != null ? pangleAdFactory.createTask(name, placement) : null;
        } else {
            task = adLoaderManager != null ? adLoaderManager.createTask(name, placement) : null;
        }

        return task;
    }

    static {
        IsOnApplication.Companion companion = IsOnApplication.Companion;
        IsOnApplication application = companion.getInstance();
        adLoaderManager = new AdLoaderManager(companion.getInstance(), () -> invokeAdTask(), new ActivityProvider() {
            @Override
            public Activity getActivity() {
                // Evaluated on each request, so the result reflects the activity stack at that
                // moment and not at construction.
                return ActivityStack.Companion.getInstance().getTopActivity();
            }
        });
        pangleAdFactory = new PangleAdFactory(application, "YOUR_PANGLE_APP_ID", false, false, 0, 0, 48, null);
    }
}
