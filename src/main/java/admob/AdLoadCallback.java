/*
 * Connects one AdMob rewarded-interstitial load request to the download-style listener. A failed
 * load is passed on as the SDK's error code and message. A successful load wraps the SDK ad in an
 * AdmobRewardInterstitialAd, hands it to the listener as a one-element list, and attaches
 * full-screen callbacks. Those callbacks send dismissal and show failure back into the wrapper,
 * which resolves its close callback, and report a successful display through listener.onAdded. The
 * listener and request info are fixed at construction and shared by every callback this instance
 * creates.
 */
package admob;

import kotlin.collections.CollectionsKt;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import ad.AdShowFailureReporter;

import app.download.task.Downloader;
import app.download.task.TaskInfo;
import app.util3.MediatorLog;

import kotlin.jvm.internal.Intrinsics;

public final class AdLoadCallback extends RewardedInterstitialAdLoadCallback{

    public final Downloader.DownloadListener listener;
    public final TaskInfo requestInfo;

    public AdLoadCallback(Downloader.DownloadListener listener, TaskInfo requestInfo) {
        this.listener = listener;
        this.requestInfo = requestInfo;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        MediatorLog.logLong("AdmobRewardInterstitialAdapter", "onAdFailedToLoad: " + loadAdError);
        // The error code and message go to the listener unchanged, and no wrapper is created on
        // failure.
        listener.onError(loadAdError.getCode(), loadAdError.getMessage());
    }

    @Override
    public void onAdLoaded(final RewardedInterstitialAd adView) {
        Intrinsics.checkNotNullParameter(adView, "ad");
        MediatorLog.logLong("AdmobRewardInterstitialAdapter", "onAdLoaded: ");
        // requestInfo.getDetail() supplies the AdLoadParams whose custom params later feed the
        // wrapper's getAdInfo.
        final AdmobRewardInterstitialAd rewardedAd = new AdmobRewardInterstitialAd(adView, this.listener, requestInfo.getDetail());
        listener.onListed(CollectionsKt.listOf(rewardedAd));
        adView.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdDismissedFullScreenContent() {
                MediatorLog.logLong("AdmobRewardInterstitialAdapter", "onAdDismissedFullScreenContent: ");
                rewardedAd.onAdDismissed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                MediatorLog.logLong("AdmobRewardInterstitialAdapter", "onAdFailedToShowFullScreenContent: " + adError);
                // The failure report is skipped when the SDK passes null, but onAdFailedToShow
                // still runs so the close callback receives false.
                if (adError != null) {
                    AdShowFailureReporter.INSTANCE.reportShowFailure(rewardedAd.getFormat(), adError);
                }
                rewardedAd.onAdFailedToShow();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                MediatorLog.logLong("AdmobRewardInterstitialAdapter", "onAdShowedFullScreenContent: ");
                // onAdded is reported when the ad appears; the reward outcome reaches the listener
                // later, through onStateChanged on dismissal.
                listener.onAdded(rewardedAd);
            }
        });
    }

}
