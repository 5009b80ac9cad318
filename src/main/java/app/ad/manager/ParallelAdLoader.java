package app.ad.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.raldebex.ad.mediator.entity.AdPlacement;
import com.raldebex.ad.mediator.entity.AdRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import ads.AdObject;
import app.context.AppContext;
import app.download.task.Downloader;
import app.download.task.TaskFactory;
import app.download.task.TaskInfo;
import app.util3.AdReporter;
import app.util3.MediatorLog;
import loader.AdLoadParams;
import loader.AdLoaderContract;

/**
 * Parallel loader: a pass loads the first parallelCount requests of the placement at once and
 * queues every fill. The pass reports loaded at its first fill, and an error once every request
 * of the pass has failed.
 */
public class ParallelAdLoader implements AdLoaderContract {
    public AdPlacement placement;
    public String versionCode;
    public final TaskFactory sourceProvider;
    public final List<AdObject> adObjects = new LinkedList<>();
    public AdLoaderContract.Listener listener;
    public String requestId;
    public long startTime;
    /** Requests of the running pass that have not answered yet; 0 when no pass runs. */
    public int pending;
    public boolean filled;

    public ParallelAdLoader(AdPlacement placement, TaskFactory provider, String versionCode) {
        this.placement = placement;
        this.sourceProvider = provider;
        this.versionCode = versionCode;
    }

    @Override
    public void loadAd() {
    }

    @Override
    public synchronized void requestLoad(@Nullable AdLoadParams loadParams) {
        if (pending > 0) {
            return;
        }
        requestId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
        filled = false;
        AdReporter.reportRequest(placement, versionCode, requestId);
        List<AdRequest> requests = placement.getAdRequests();
        int count = Math.min(placement.getParallelCount(), requests.size());
        pending = count;
        if (count == 0) {
            finishPass(6, "adRequest or adUnitId is null");
            return;
        }
        for (int i = 0; i < count; i++) {
            load(requests.get(i), loadParams);
        }
    }

    private void load(final AdRequest request, AdLoadParams loadParams) {
        Downloader source = TextUtils.isEmpty(request.getUnitid()) ? null
                : sourceProvider.createTask(request.getPlatform(), placement.getFormat());
        if (source == null) {
            AdReporter.reportFailure(placement, String.valueOf(request.getUnitid()), 7, versionCode, requestId, startTime);
            onRequestDone(false);
            return;
        }
        final long requestTime = System.currentTimeMillis();
        AdReporter.reportRequestStart(placement, versionCode, requestId, request.getUnitid(), request);
        TaskInfo taskInfo = new TaskInfo.Builder().setCode(request.getCount()).setKey(request.getUnitid())
                .setSubtitle(request.getExt()).setExtra(versionCode).setAdLoadParams(loadParams).setPath(requestId).build();
        source.start(AppContext.getContext(), taskInfo, new Downloader.DownloadListener() {
            @Override
            public void onAdded(AdObject adObject) {
                if (adObject != null && listener != null) {
                    listener.onClicked(adObject);
                }
            }

            @Override
            public void onStateChanged(AdObject adObject, boolean isShow) {
                if (adObject != null && listener != null) {
                    listener.onStateChanged(adObject, isShow);
                }
            }

            @Override
            public void onRemoved(AdObject adObject) {
                if (adObject != null) {
                    AdReporter.reportImpression(adObject, placement.getId(), request, versionCode);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                AdReporter.reportLoadError(placement, request.getUnitid(), errorCode, versionCode, requestId, requestTime, request);
                MediatorLog.logLong("ParallelAdLoader", "onLoadError->" + request.getUnitid() + ":" + errorCode + " " + message);
                onRequestDone(false);
            }

            @Override
            public void onListed(List<AdObject> list) {
                if (list == null || list.isEmpty()) {
                    onError(10, "response error");
                    return;
                }
                AdReporter.reportLoadSuccessDetail(placement, request.getUnitid(), versionCode, requestId, requestTime, list, request);
                synchronized (ParallelAdLoader.this) {
                    adObjects.addAll(list);
                }
                onRequestDone(true);
            }
        });
    }

    private synchronized void onRequestDone(boolean fill) {
        if (pending == 0) {
            return;
        }
        pending--;
        if (fill && !filled) {
            filled = true;
            if (listener != null) {
                listener.onLoaded();
            }
        }
        if (pending == 0 && !filled) {
            finishPass(3, "no ad filled");
        }
    }

    private void finishPass(int errorCode, String message) {
        pending = 0;
        AdReporter.reportFailure(placement, "", errorCode, versionCode, requestId, startTime);
        if (listener != null) {
            listener.onError(errorCode, message);
        }
    }

    @Override
    public synchronized AdObject pollAd() {
        return adObjects.isEmpty() ? null : adObjects.remove(0);
    }

    @Override
    public synchronized boolean hasAd() {
        return !adObjects.isEmpty();
    }

    @Override
    public synchronized boolean isAdQueueEmpty() {
        return adObjects.isEmpty();
    }

    @Override
    public synchronized void resetPlacementInfo2(AdPlacement placement, String versionCode) {
        this.placement = placement;
        this.versionCode = versionCode;
    }

    @Override
    public void setListener(AdLoaderContract.Listener listener) {
        this.listener = listener;
    }
}
