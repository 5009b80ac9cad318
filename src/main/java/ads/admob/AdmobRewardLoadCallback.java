/*
 * Turns the outcome of one rewarded-ad load into calls on the downloader listener. A failure
 * becomes onError with the error's code and message. A success wraps the ad in an AdmobRewardAd,
 * passes it to onListed as a one-element list, and then attaches full-screen callbacks. Those
 * callbacks remove the ad from the listener once it is on screen, report a show failure and close
 * without reward, or report the earned result on dismissal.
 */
package ads.admob;

import app.download.task.Downloader;
import app.download.task.TaskInfo;

import ad.AdShowFailureReporter;

import app.util3.MediatorLog;

import kotlin.collections.CollectionsKt;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Bridges AdMob's load callback into the downloader listener and reports show failures.
 */
public final class AdmobRewardLoadCallback extends RewardedAdLoadCallback {
    public final Downloader.DownloadListener listener;
    public final TaskInfo requestInfo;

    public AdmobRewardLoadCallback(Downloader.DownloadListener listener, TaskInfo requestInfo) {
        this.listener = listener;
        this.requestInfo = requestInfo;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        MediatorLog.logLong("AdmobRewardAdAdapter", "onAdFailedToLoad: " + error);
        listener.onError(error.getCode(), error.getMessage());
    }

    @Override
    public void onAdLoaded(final RewardedAd ad) {
        MediatorLog.logLong("AdmobRewardAdAdapter", "onAdLoaded: ");
        // The task's detail becomes the wrapper's load params, which getAdInfo later turns into an
        // AdInfo.
        final AdmobRewardAd adLoaded = new AdmobRewardAd(ad, listener, requestInfo.getDetail());
        listener.onListed(CollectionsKt.listOf(adLoaded));
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                MediatorLog.logLong("AdmobRewardAdAdapter", "onAdShowedFullScreenContent: ");
                // The listener is told to drop this ad as soon as it is on screen, before any
                // dismissal or reward.
                listener.onRemoved(adLoaded);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                MediatorLog.logLong("AdmobRewardAdAdapter", "onAdFailedToShowFullScreenContent: " + adError);
                // A null error skips the failure reporter, but the close callback still fires with
                // false.
                if (adError != null) {
                    AdShowFailureReporter.INSTANCE.reportShowFailure(adLoaded.getAdType(), adError);
                }
                adLoaded.dismissWithoutReward();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                MediatorLog.logLong("AdmobRewardAdAdapter", "onAdDismissedFullScreenContent: ");
                // Passes the rewarded flag gathered while showing to both the close callback and
                // the listener.
                adLoaded.reportResult();
            }
        });
    }
}
