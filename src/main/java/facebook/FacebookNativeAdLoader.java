/*
 * Connects the Facebook SDK's native ad callbacks to the app's Downloader contract. start either
 * fails at once when AdUtils says to skip loading, or creates a NativeAd for the task key and
 * loads it asynchronously. The SDK listener wraps the loaded ad in a FacebookNativeAd, hands it on
 * as a one-item list, and later passes click and impression callbacks to the same listener with
 * that wrapper.
 */
package facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.Collections;

import ads.AdObject;
import app.util3.MediatorLog;
import app.download.task.Downloader;
import app.download.task.TaskInfo;
import utils.AdUtils;

/**
 * Starts one Facebook native ad load per start call and reports the loaded ad or a failure
 * through the DownloadListener.
 */
public class FacebookNativeAdLoader implements Downloader {
    @Override
    public void start(final Context context, TaskInfo task, final DownloadListener listener) {
        if (AdUtils.shouldSkipLoad()) {
            MediatorLog.logLong("FacebookAdUtils", "skipLoadFbAd -> format:Native, id:" + task.getKey());
            // The skip path reports code 9 and never creates an SDK ad.
            listener.onError(9, "skip load current ad");
            return;
        }
        // The task key is passed as the SDK placement id.
        final NativeAd nativeAd = new NativeAd(context, task.getKey());
        NativeAdListener nativeAdListener = new NativeAdListener() {
            // Set only in onAdLoaded; a click or impression arriving before it passes null to the
            // listener.
            public FacebookNativeAd ad;

            @Override
            public void onMediaDownloaded(Ad ad) {
                MediatorLog.logLong("ISPAdManagerImp", "facebook-onMediaDownloaded->Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMessage());
                }
                // The SDK error code also goes to AdUtils, after the listener has been told.
                AdUtils.onLoadError(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                this.ad = new FacebookNativeAd(nativeAd, listener, task.getDetail());
                if (listener != null) {
                    listener.onListed(Collections.<AdObject>singletonList(this.ad));
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    // A click is first reported through onAdded, then forwarded to the wrapper's
                    // bound host.
                    listener.onAdded(this.ad);
                }
                // Native ad clicked
                if (this.ad != null) {
                    this.ad.handleClick();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                if (listener != null) {
                    // An impression is reported through onRemoved with the wrapper.
                    listener.onRemoved(this.ad);
                }
            }
        };
        NativeAdBase.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build();
        // Returns before loading finishes; results arrive only through nativeAdListener.
        nativeAd.loadAd(config);
    }
}
