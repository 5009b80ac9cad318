package ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.raldebex.ad.mediator.publish.NativeAdView;
import com.raldebex.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ads.AdInstance;
import ads.AdObject;
import app.download.task.Downloader;
import app.download.task.TaskInfo;

/** Loads Pangle native ads (native and native banner); the task key is the slot code id. */
public final class PangleNativeAdapter implements Downloader {
    @Override
    public void start(Context context, TaskInfo requestInfo, final DownloadListener listener) {
        AdSlot slot = new AdSlot.Builder().setCodeId(requestInfo.getKey()).build();
        TTAdSdk.getAdManager().createAdNative(context).loadNativeAd(slot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                List<AdObject> list = new ArrayList<>();
                if (ads != null) {
                    for (TTNativeAd ad : ads) {
                        list.add(new PangleNativeAd(ad, listener));
                    }
                }
                listener.onListed(list);
            }
        });
    }

    /** A loaded native ad: its texts go into the app's template views. */
    static final class PangleNativeAd implements AdInstance {
        final TTNativeAd ad;
        final DownloadListener listener;
        final String uniqueId = UUID.randomUUID().toString();

        PangleNativeAd(TTNativeAd ad, DownloadListener listener) {
            this.ad = ad;
            this.listener = listener;
        }

        @Override
        public void bindView(Context context, final NativeAdView adView) {
            setText(adView.findViewById(R.id.ad_headline), ad.getTitle());
            setText(adView.findViewById(R.id.ad_body), ad.getDescription());
            setText(adView.findViewById(R.id.ad_call_to_action), ad.getButtonText());
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adView);
            ad.registerViewForInteraction(adView, clickViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd clicked) {
                    listener.onAdded(PangleNativeAd.this);
                    adView.notifyAdClicked();
                }

                @Override
                public void onAdShow(TTNativeAd shown) {
                    listener.onRemoved(PangleNativeAd.this);
                }
            });
        }

        private static void setText(View view, String text) {
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
                view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @Override
        public void destroy() {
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
            return "native";
        }

        @Override
        public String getPackageName() {
            return "com.bytedance.sdk";
        }

        @Override
        public Object getNativeAd() {
            return ad;
        }
    }
}
