/*
 * Receives load and display events for one placement's loader and feeds them back into AdManager.
 * Load results clear the state's in-flight flag, set or clear the fail status and end with
 * notifyPrepareResult. Show and close events drive the per-placement show and close callbacks.
 */
package mirevel;

import ads.AdObject;
import ads.core.AdLoadState;
import app.ads3.AdFrequencyManager;
import loader.AdLoaderContract;
import logging.Logger;
import kotlin.jvm.functions.Function1;
import report.AdReporter;

public final class PrepareLoadListener implements AdLoaderContract.Listener {
    /**
     * Counts shows since the last close; it is passed to the show callback and reset to zero on
     * close.
     */
    public int count;
    public final String placementId;
    public final AdLoadState state;

    public PrepareLoadListener(String placementId, AdLoadState state) {
        this.placementId = placementId;
        this.state = state;
    }

    @Override
    public void onLoadError(int errorCode, String errorMsg) {
        Logger.log$default(Logger.INSTANCE, "prepare ---- onLoadError: " + this.placementId + " errorCode:" + errorCode + ", errorMsg:" + errorMsg, (Throwable) null, 2, (Object) null);
        this.state.setLoaded(false);
        AdManager adManager = AdManager.INSTANCE;
        // prepare_nofill lets later shows of this placement fall back to the default or a fallback
        // ad.
        adManager.setFailStatus(this.placementId, "prepare_nofill");
        AdReporter.INSTANCE.reportLoadResult("fail", this.placementId, "load_fail", this.state.getLoadStartTime());
        adManager.notifyPrepareResult(this.placementId, false);
    }

    @Override
    public void onAdShown(AdObject adObject) {
        AdFrequencyManager.INSTANCE.addClickCount();
        this.count++;
        Function1 callback = (Function1) AdManager.access$getShowCallbacks$p(AdManager.INSTANCE).get(this.placementId);
        if (callback != null) {
            callback.invoke(Integer.valueOf(this.count));
        }
    }

    @Override
    public void onAdClosed(AdObject adObject, boolean completed) {
        // The show callback is dropped and the close callback is removed before it runs, so
        // neither fires for a later display unless registered again.
        this.count = 0;
        AdManager adManager = AdManager.INSTANCE;
        AdManager.access$getShowCallbacks$p(adManager).remove(this.placementId);
        kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) AdManager.access$getCloseCallbacks$p(adManager).remove(this.placementId);
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onLoadSuccess() {
        Logger.log$default(Logger.INSTANCE, "prepare ---- onLoadSuccess: " + this.placementId, (Throwable) null, 2, (Object) null);
        AdReporter.reportTiming$default(AdReporter.INSTANCE, "suc", this.placementId, (String) null, this.state.getLoadStartTime(), 4, (Object) null);
        this.state.setLoaded(false);
        AdManager adManager = AdManager.INSTANCE;
        // Clearing the status stops replacement for this placement, and the true result stamps the
        // load time used for the cache timeout.
        adManager.clearFailStatus(this.placementId);
        adManager.notifyPrepareResult(this.placementId, true);
    }
}
