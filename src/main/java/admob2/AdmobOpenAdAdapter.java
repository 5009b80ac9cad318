/*
 * Loads one Google app-open ad using the task's key as the ad unit id and a default AdRequest. A
 * successful load is wrapped in an AdmobOpenAd that keeps the task's detail params and the same
 * listener, then handed over as a one-item list through onListed. A failure forwards the SDK error
 * code and message to onError.
 */
package admob2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.LinkedList;
import java.util.List;

import ads.AdObject;
import app.download.task.Downloader;
import app.download.task.TaskInfo;
import app.util3.MediatorLog;

public class AdmobOpenAdAdapter implements Downloader {
    @Override
    public void start(Context context, final TaskInfo taskInfo, final Downloader.DownloadListener listener) {
        AdRequest request = new AdRequest.Builder().build();
        MediatorLog.logLong("AdmobOpenAdAdapter", "requestAd: ");
        AppOpenAd.load(context, taskInfo.getKey(), request, 1, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                super.onAdLoaded(ad);
                List<AdObject> list = new LinkedList<>();
                // The listener is passed into the wrapper, so later show events go to the same
                // place as the load result.
                list.add(new AdmobOpenAd(ad, taskInfo.getDetail(), listener));
                listener.onListed(list);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                super.onAdFailedToLoad(error);
                MediatorLog.logLong("AdmobOpenAdAdapter", "onAppOpenAdFailedToLoad: ");
                listener.onError(error.getCode(), error.getMessage());
            }
        });
    }
}
