/*
 * Loads ads for one placement by walking its ordered list of ad requests one at a time, until a
 * task returns ad objects or the list runs out, and keeps the loaded objects in a
 * first-in-first-out queue for callers to poll. requestLoad opens a round with a fresh request id.
 * loadNextRequest then runs checkLoadAd followed by requestAd, and each failure path increments
 * retryIndex and calls loadNextRequest again. The loading flag, retryIndex, startTime and
 * pendingTask are shared between these calls and the task callbacks. A placement change that
 * arrives mid-load waits in pendingTask until onListed or notifyFailure runs it.
 */
package app.ad.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.ServiceLocator;

import com.raldebex.ad.mediator.entity.AdPlacement;
import com.raldebex.ad.mediator.entity.AdRequest;

import loader.AdLoadParams;
import loader.AdLoaderContract;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import ads.AdObject;

import app.download.task.Downloader;
import app.download.task.TaskFactory;
import app.download.task.TaskInfo;

import app.util3.AdReporter;
import app.util3.MediatorLog;
import util.NoFillTracker;

public class AdLoader implements AdLoaderContract {
    public final Context context;
    public Downloader adSource;
    public AdLoaderContract.Listener listener;
    public AdPlacement placement;
    public String versionCode;
    /**
     * Position in placement.getAdRequests() of the request being tried; success and notifyFailure
     * set it back to 0, and every failed attempt increments it before the next request is tried.
     */
    public int retryIndex;
    /**
     * Loaded ads waiting to be handed out: onListed appends to the tail and pollAd takes from the
     * head.
     */
    public final List<AdObject> adObjects = new LinkedList<>();
    /**
     * Set just before a task is started and cleared by that task's error or success callback;
     * while it is set, requestLoad is ignored and resetPlacementInfo2 defers its change.
     */
    public volatile boolean loading = false;
    public final TaskFactory sourceProvider;
    /**
     * New random value per accepted requestLoad call; every report of that round carries it, and
     * it is passed to the task as its path.
     */
    public String requestId;
    /**
     * Time of the accepted requestLoad call; notifyFailure reports with it once and then sets it
     * to 0, so a second failure report in the same round is skipped.
     */
    public long startTime;
    public AdLoadParams loadParams;
    public Runnable pendingTask = null;
    /**
     * Start of the single request currently running, as opposed to startTime, which covers the
     * whole round.
     */
    public long requestTime;

    /**
     * The config string is kept as versionCode, which is attached to every report and handed to
     * each task as its extra.
     */
    public AdLoader(@NonNull Context context, @NonNull AdPlacement placement, @NonNull TaskFactory provider, @NonNull String config) {
        this.context = context;
        this.placement = placement;
        this.sourceProvider = provider;
        this.versionCode = config;
    }

    @Override
    public void loadAd() {

    }

    @Override
    public synchronized AdObject pollAd() {
        // Returns null on an empty queue; otherwise the oldest ad is removed and returned, so each
        // ad is handed out once.
        if (adObjects.isEmpty()) {
            return null;
        }
        AdObject adObject = adObjects.get(0);
        adObjects.remove(0);
        MediatorLog.logLong("AdLoader", "getAd->currentAdObject:" + adObject);
        return adObject;
    }

    @Override
    public synchronized void requestLoad(@Nullable AdLoadParams loadParams) {
        MediatorLog.logLong("AdLoader", "loadAd->placement id:" + placement.getId());
        // A call made while a task is running is dropped, so the running round keeps its request
        // id and load params.
        if (loading) {
            return;
        }
        requestId = UUID.randomUUID().toString();
        this.loadParams = loadParams;
        AdReporter.reportRequest(placement, versionCode, requestId);
        startTime = System.currentTimeMillis();
        // The round starts from the current retryIndex, which a success or notifyFailure has put
        // back to 0.
        loadNextRequest();
    }

    @Override
    public void resetPlacementInfo2(AdPlacement placement, String newVersionCode) {
        // While a task runs, the new placement and version are captured in a Runnable instead of
        // being applied, so retryIndex keeps indexing the request list the running round started
        // with; a second call before it runs replaces the first.
        if (loading) {
            MediatorLog.logLong("AdLoader", "resetPlacementInfo(" + placement.getId() + ")-> isLoading");
            // Applied once the running load has finished.
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    MediatorLog.logLong("AdLoader", "resetPlacementInfo(" + placement.getId() + ")-> old:" + versionCode + ",new:" + newVersionCode);
                    AdLoader.this.placement = placement;
                    AdLoader.this.versionCode = newVersionCode;
                }
            };
        } else {
            MediatorLog.logLong("AdLoader", "resetPlacementInfo(" + placement.getId() + ")-> old:" + versionCode + ",new:" + newVersionCode);
            this.placement = placement;
            this.versionCode = newVersionCode;
        }
    }

    @Override
    public boolean isAdQueueEmpty() {
        return adObjects.isEmpty();
    }

    @Override
    public void setListener(AdLoaderContract.Listener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized boolean hasAd() {
        return !adObjects.isEmpty();
    }

    /**
     * Returns true only when the placement has a format, the current request has a unit id, a task
     * could be created for its platform and no task is running. When no task can be created, the
     * failure is reported with code 7, the index moves on and the next request is tried from
     * inside this call, which itself still returns false.
     */
    public final boolean checkLoadAd() {

        // An empty format ends the attempt through the listener directly, without notifyFailure,
        // so retryIndex, startTime and pendingTask are left unchanged.
        if (TextUtils.isEmpty(placement.getFormat())) {
            if (listener != null) {
                listener.onError(5, "format is null");
            }
            return false;
        }
        AdRequest request = getCurrentRequest();
        if (request == null || TextUtils.isEmpty(request.getUnitid())) {
            notifyFailure(6, "adRequest or adUnitId is null");
            return false;
        }
        // The task object is replaced on every attempt, because each request may name a different
        // platform.
        adSource = sourceProvider.createTask(request.getPlatform(), placement.getFormat());
        if (adSource == null) {
            AdReporter.reportFailure(placement, request.getUnitid(), 7, versionCode, requestId, startTime);
            retryIndex++;
            loadNextRequest();
            return false;
        }
        if (loading) {
            MediatorLog.logError("AdLoader", "checkLoadAd->isLoadingAd:" + loading);
        }
        return !loading;
    }

    /**
     * Normally returns the request at retryIndex, or null once the index reaches the list size.
     * With "special_one_platform" in the params, returns the first request on that platform
     * regardless of the index, or null if none matches. For example, with three requests and a
     * matching one, failures at indexes 0, 1 and 2 each retry that same request, and index 3
     * returns null.
     */
    public AdRequest getCurrentRequest() {
        if (placement == null || placement.getAdRequests().size() <= retryIndex) {
            return null;
        }
        if (loadParams == null || loadParams.getParams() == null || loadParams.getParams().get("special_one_platform") == null) {
            return placement.getAdRequests().get(retryIndex);
        }
        // The load params pin the request to a single platform.
        String platform = loadParams.getParams().get("special_one_platform");
        AdRequest onlyOne = null;
        for (AdRequest request : placement.getAdRequests()) {
            if (request.getPlatform().equals(platform)) {
                return request;
            }
        }
        return onlyOne;
    }

    /**
     * Failure paths call back into this method, so a run of failed requests recurses once per
     * request until one starts a task or the list ends.
     */
    public void loadNextRequest() {
        if (!checkLoadAd()) {
            return;
        }
        requestAd();
    }

    /**
     * Ends a round: the index goes back to 0, the whole-round failure is reported at most once
     * because of the startTime guard, the listener is told, and any deferred placement update is
     * applied.
     */
    public void notifyFailure(int errorCode, String msg) {
        retryIndex = 0;
        if (startTime > 0) {
            AdReporter.reportFailure(placement, "", errorCode, versionCode, requestId, startTime);
            startTime = 0;
        }
        if (listener != null) {
            listener.onError(errorCode, msg);
        }
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    public final void requestAd() {
        AdRequest request = getCurrentRequest();
        if (request == null || TextUtils.isEmpty(request.getUnitid())) {
            notifyFailure(6, "adRequest or adUnitId is null");
            return;
        }
        MediatorLog.logLong("AdLoader", "requestAd->adUnitId:" + request.getUnitid() + ";currentIndex:" + retryIndex);
        // A request that NoFillTracker flags is skipped without starting a task. It is reported
        // with code 9 and then treated like any other failed attempt.
        if (NoFillTracker.isTooManyNoFill(request)) {
            MediatorLog.logLong("AdLoader", "skip by too many no fill");
            AdReporter.reportLoadError(placement, request.getUnitid(), 9, versionCode, requestId, System.currentTimeMillis(), request);
            loading = false;
            retryIndex++;
            loadNextRequest();
            return;
        }
        try {
            // Maps request fields onto the task: count becomes the code, unit id the key, ext the
            // subtitle, versionCode the extra and requestId the path.
            TaskInfo.Builder builder = new TaskInfo.Builder()
                    .setCode(request.getCount())
                    .setKey(request.getUnitid())
                    .setSubtitle(request.getExt())
                    .setExtra(versionCode)
                    .setAdLoadParams(loadParams)
                    .setPath(requestId)
                    .setPlacementId(placement.getId());
            // If no task object exists, the request is reported with code 7 and skipped, the same
            // way checkLoadAd handles it.
            if (adSource != null) {
                loading = true;
                AdReporter.reportRequestStart(placement, versionCode, requestId, request.getUnitid(), request);
                requestTime = System.currentTimeMillis();
                adSource.start(context, builder.build(), new Downloader.DownloadListener() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (requestTime > 0) {
                            AdReporter.reportLoadError(placement, request.getUnitid(), errorCode, versionCode, requestId, requestTime, request);
                        }
                        // The failure is recorded against the same request object that
                        // isTooManyNoFill checks above.
                        NoFillTracker.recordResult(request, false, errorCode);
                        // Cleared before loadNextRequest so that checkLoadAd does not refuse the
                        // next attempt as still loading.
                        loading = false;
                        retryIndex++;
                        MediatorLog.logLong("AdLoader", "onLoadError->errorCode:" + errorCode + ";errorMsg:" + errorMsg + ";currentIndex:" + retryIndex);
                        AdRequest record = getCurrentRequest();
                        // With retryIndex already advanced, a null here means the list is
                        // exhausted, so the round ends with code 3; otherwise the next request is
                        // tried.
                        if (record == null) {
                            notifyFailure(3, "no ad filled");
                        } else {
                            MediatorLog.logLong("AdLoader", "onLoadError->loadAd again");
                            loadNextRequest();
                        }
                    }

                    @Override
                    public void onAdded(AdObject adObject) {
                        if (adObject == null) {
                            return;
                        }
                        if (listener != null) {
                            listener.onClicked(adObject);
                        }
                        AdReporter.reportClick(adObject, placement.getId(), request, versionCode);
                        MediatorLog.logLong("AdLoader", "onClicked");
                    }

                    @Override
                    public void onStateChanged(AdObject adObject, boolean isShow) {
                        if (adObject == null) {
                            return;
                        }
                        AdReporter.reportStateChanged(adObject, placement.getId(), request, versionCode);
                        if (listener != null) {
                            listener.onStateChanged(adObject, isShow);
                        }
                    }

                    @Override
                    public void onRemoved(AdObject adObject) {
                        if (adObject == null) {
                            return;
                        }
                        AdReporter.reportImpression(adObject, placement.getId(), request, versionCode);
                        MediatorLog.logLong("AdLoader", "onImpressed");
                    }

                    @Override
                    public void onListed(List<AdObject> adObjectList) {
                        // A null or empty list is handled as a failed attempt with code 10, so the
                        // next request is tried.
                        if (adObjectList == null || adObjectList.isEmpty()) {
                            onError(10, "response error");
                            return;
                        }
                        if (requestTime > 0) {
                            // Two success reports are sent: one timed from startTime for the whole
                            // round, and one from requestTime for this request alone.
                            AdReporter.reportLoadSuccess(placement, request.getUnitid(), versionCode, requestId, startTime, adObjectList);
                            AdReporter.reportLoadSuccessDetail(placement, request.getUnitid(), versionCode, requestId, requestTime, adObjectList, request);
                        }
                        NoFillTracker.recordSuccess(request, true);

                        loading = false;
                        MediatorLog.logLong("AdLoader", "onLoadSuccess->adObjectList:" + adObjectList.toString() + ";size:" + adObjectList.size() + ";firstObject:" + adObjectList.get(0).getDescription());
                        // Ads are appended behind any that are still queued, and the index resets,
                        // so the next round starts at the first request again.
                        adObjects.addAll(adObjectList);
                        retryIndex = 0;
                        if (listener != null) {
                            listener.onLoaded();
                        }
                        if (pendingTask != null) {
                            pendingTask.run();
                            pendingTask = null;
                        }
                    }
                });
            } else {
                AdReporter.reportFailure(placement, request.getUnitid(), 7, versionCode, requestId, startTime);
                retryIndex++;
                loadNextRequest();
            }
        } catch (Exception e) {
            AdReporter.reportFailure(placement, request.getUnitid(), 11, versionCode, requestId, startTime);
            ServiceLocator.getService("ad_exception").put("type", "requestAd").put("errmsg", e.getMessage()).send(10);
            loading = false;
            retryIndex++;
            loadNextRequest();
        }


    }


}
