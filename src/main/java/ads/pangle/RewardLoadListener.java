/*
 * Bridges the ad SDK's reward video load callbacks to a Downloader.DownloadListener. A load error
 * is forwarded with its code and message. A successful load wraps the ad in a PangleRewardAd and
 * attaches an interaction listener that routes show, click, close, error and reward events to that
 * wrapper and the download listener. It then reports the wrapper as a one-element list through
 * onListed, while the cache callback only logs.
 */
package ads.pangle;

import kotlin.collections.CollectionsKt;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import kotlin.jvm.internal.Intrinsics;

import app.util3.MediatorLog;
import app.download.task.Downloader;
import app.download.task.TaskInfo;

public final class RewardLoadListener implements TTAdNative.RewardVideoAdListener {
    public final Downloader.DownloadListener listener;
    public final TaskInfo requestInfo;

    public RewardLoadListener(Downloader.DownloadListener listener, TaskInfo requestInfo) {
        this.listener = listener;
        this.requestInfo = requestInfo;
    }

    @Override
    public void onError(int code, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        MediatorLog.logLong("PangleRewardAdapter", "onError: ");
        this.listener.onError(code, message);
    }

    @Override
    public void onRewardVideoCached() {
        MediatorLog.logLong("PangleRewardAdapter", "onRewardVideoCached: ");
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        MediatorLog.logLong("PangleRewardAdapter", "onAdLoaded: ");
        // The task detail becomes the ad's load parameters, which later feed getExtras.
        PangleRewardAd pangleAd = new PangleRewardAd(ad, this.listener, this.requestInfo.getDetail());
        // Attached before onListed, so a show started from the listing already has its events
        // routed.
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                MediatorLog.logLong("PangleRewardAdapter", "onAdShow: ");
                // The ad being shown is reported to the listener as a removal of this wrapper.
                RewardLoadListener.this.listener.onRemoved(pangleAd);
            }

            @Override
            public void onAdVideoBarClick() {
                MediatorLog.logLong("PangleRewardAdapter", "onAdVideoBarClick:");
                RewardLoadListener.this.listener.onAdded(pangleAd);
            }

            @Override
            public void onAdClose() {
                MediatorLog.logLong("PangleRewardAdapter", "onAdClose: ");
                pangleAd.onClosed();
            }

            @Override
            public void onVideoComplete() {
                MediatorLog.logLong("PangleRewardAdapter", "onVideoComplete:");
            }

            @Override
            public void onVideoError() {
                MediatorLog.logLong("PangleRewardAdapter", "onVideoError:");
                pangleAd.onPlayError();
            }

            @Override
            public void onRewardVerify(boolean isHit, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                MediatorLog.logLong("PangleRewardAdapter", "onRewardVerify:");
                // Only isHit is read. A verify that arrives after onAdClose comes too late,
                // because the close has already reported the old flag.
                if (isHit) {
                    pangleAd.markRewarded();
                }
            }

            @Override
            public void onSkippedVideo() {
                MediatorLog.logLong("PangleRewardAdapter", "onSkippedVideo:");
            }
        });
        this.listener.onListed(CollectionsKt.listOf(pangleAd));
    }
}
