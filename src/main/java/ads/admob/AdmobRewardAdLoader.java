/*
 * Starts an AdMob rewarded-ad load for one task, passing the task's key as the ad unit id with a
 * default request. An AdmobRewardLoadCallback built from the same listener and task turns the
 * result into listener calls.
 */
package ads.admob;

import android.content.Context;

import app.download.task.Downloader;
import app.download.task.TaskInfo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * [Downloader] implementation for AdMob rewarded ads.
 */
public final class AdmobRewardAdLoader implements Downloader {

    @Override
    public void start(Context context, TaskInfo requestInfo, Downloader.DownloadListener listener) {
        AdmobRewardLoadCallback callback = new AdmobRewardLoadCallback(listener, requestInfo);
        RewardedAd.load(
                context,
                requestInfo.getKey(),
                new AdRequest.Builder().build(),
                callback
        );
    }
}
