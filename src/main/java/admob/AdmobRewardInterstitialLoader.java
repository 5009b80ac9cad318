/*
 * Starts an AdMob rewarded-interstitial load with a default AdRequest. The request's key serves as
 * the ad unit id, and the result is delivered asynchronously to an AdLoadCallback that wraps the
 * caller's listener. start returns right after issuing the request.
 */
package admob;

import android.content.Context;

import app.download.task.Downloader;
import app.download.task.TaskInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import kotlin.jvm.internal.Intrinsics;

public final class AdmobRewardInterstitialLoader implements Downloader{

    @Override
    public void start(Context context, TaskInfo requestInfo, Downloader.DownloadListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requestInfo, "requestInfo");
        Intrinsics.checkNotNullParameter(listener, "listener");


        // The task key is passed directly as the AdMob ad unit id.
        String admobId = requestInfo.getKey();
        AdLoadCallback adLoadCallback = new AdLoadCallback(listener,requestInfo);
        RewardedInterstitialAd.load(context, admobId, new AdRequest.Builder().build(), adLoadCallback);
    }
}
