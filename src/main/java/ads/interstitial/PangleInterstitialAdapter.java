package ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.Collections;
import java.util.UUID;

import ads.InterstitialAd;
import app.download.task.Downloader;
import app.download.task.TaskInfo;

/** Loads Pangle full-screen video ads as interstitials; the task key is the slot code id. */
public final class PangleInterstitialAdapter implements Downloader {
    @Override
    public void start(Context context, TaskInfo requestInfo, final DownloadListener listener) {
        AdSlot slot = new AdSlot.Builder().setCodeId(requestInfo.getKey()).build();
        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                listener.onListed(Collections.singletonList(new PangleInterstitialAd(ad)));
            }
        });
    }

    /** A loaded full-screen video, shown over the caller's activity. */
    static final class PangleInterstitialAd implements InterstitialAd {
        final TTFullScreenVideoAd ad;
        final String uniqueId = UUID.randomUUID().toString();

        PangleInterstitialAd(TTFullScreenVideoAd ad) {
            this.ad = ad;
        }

        @Override
        public void show(Context context) {
            if (context instanceof Activity) {
                ad.showFullScreenVideoAd((Activity) context);
            }
        }

        @Override
        public String getAction() {
            return "";
        }

        @Override
        public String getUniqueId() {
            return uniqueId;
        }

        @Override
        public String getProvider() {
            return "pangle";
        }

        @Override
        public String getType() {
            return "interstitial";
        }

        @Override
        public String getPackageName() {
            return "com.bytedance.sdk";
        }

        @Override
        public Object getRawAd() {
            return ad;
        }
    }
}
