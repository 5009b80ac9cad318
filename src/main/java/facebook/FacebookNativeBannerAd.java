/*
 * Wraps a loaded Facebook NativeBannerAd as an AdInstance in the same way as the native wrapper,
 * tagged "native_banner". bindView moves the host's ad_native view into a new NativeAdLayout, and
 * populateViews fills the headline, body and call to action, places a MediaView in the icon
 * container, adds AdChoices, and registers the views with the SDK. An attach-state listener clears
 * adView when the host detaches, and handleClick reaches the host only while it is bound. destroy
 * unregisters and destroys the SDK banner and clears the view and listener.
 */
package facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.raldebex.ad.mediator.publish.NativeAdView;
import com.raldebex.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ads.AdInstance;
import app.download.task.Downloader.DownloadListener;
import loader.AdInfo;
import loader.AdLoadParams;

public class FacebookNativeBannerAd implements AdInstance {
    public final NativeBannerAd nativeBannerAd;
    public DownloadListener listener;
    /**
     * Host from the latest bindView; set to null on detach or destroy, after which handleClick
     * does nothing.
     */
    public NativeAdView adView;
    public final AdLoadParams adSource;
    /**
     * Fixed per instance and returned by getUniqueId.
     */
    public final String uuid = UUID.randomUUID().toString();
    private View.OnAttachStateChangeListener attachListener;

    public FacebookNativeBannerAd(NativeBannerAd nativeBannerAd, DownloadListener listener, AdLoadParams adSource) {
        this.nativeBannerAd = nativeBannerAd;
        this.listener = listener;
        this.adSource = adSource;
    }

    @Override
    public AdInfo buildAdInfo() {
        // Returns null rather than an empty AdInfo when there is no load data.
        if (adSource == null || adSource.getData() == null) {
            return null;
        }
        AdInfo adInfo = new AdInfo();
        adInfo.setData(adSource.getData());
        return adInfo;
    }

    @Override
    public void bindView(Context context, NativeAdView adView) {
        if (nativeBannerAd == null || context == null || adView == null) return;
        this.adView = adView;
        // If the layout has no ad_native view, binding stops, but adView already points at the new
        // host.
        View child = adView.findViewById(R.id.ad_native);
        if (child == null) return;
        // Both the host and the child's parent are emptied so the child can be added to the new
        // NativeAdLayout without still having a parent.
        adView.removeAllViews();
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        nativeAdLayout.addView(child);
        adView.addView(nativeAdLayout);
        // Views are populated before the attach listener is installed.
        populateViews(context, adView, nativeAdLayout);
        // A listener kept from an earlier bind is removed from the host passed in now, before a
        // new one is added.
        if (attachListener != null) {
            adView.removeOnAttachStateChangeListener(attachListener);
        }
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removes itself on detach, so adView stays null until bindView is called again.
                v.removeOnAttachStateChangeListener(this);
                FacebookNativeBannerAd.this.adView = null;
            }
        };
        adView.addOnAttachStateChangeListener(attachListener);
    }

    @Override
    public void destroy() {
        if (nativeBannerAd != null) {
            // The views are unregistered before the SDK banner is destroyed; attachListener is
            // left set here.
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        this.adView = null;
        listener = null;
    }

    @Override
    public String getAdType() {
        // Format tag that tells this wrapper apart from the "native" one.
        return "native_banner";
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }

    @Override
    public String getAction() {
        // Both getAction and getClickUrl return null; clicks go through the views registered with
        // the SDK.
        return null;
    }

    @Override
    public String getUniqueId() {
        return uuid;
    }

    @Override
    public String getSdkPackage() {
        return "com.facebook.ads";
    }

    @Override
    public String getClickUrl() {
        return null;
    }

    @Override
    public NativeBannerAd getNativeAd() {
        return nativeBannerAd;
    }

    /**
     * Called from the banner loader's onAdClicked; it only reaches a host that is still bound.
     */
    public void handleClick() {
        if (adView != null) {
            adView.notifyAdClicked();
        }
    }

    public final void populateViews(final Context context, final NativeAdView adView, final NativeAdLayout nativeAdLayout) {
        // Drops any earlier registration before registering the views of this layout.
        nativeBannerAd.unregisterView();
        MediaView mediaView = null;
        // The banner's MediaView goes in ad_icon_container, filling it (-1 is MATCH_PARENT), and
        // stands in for the separate icon view that the native wrapper uses.
        FrameLayout mediaViewContainer = nativeAdLayout.findViewById(R.id.ad_icon_container);
        if (mediaViewContainer != null) {
            mediaViewContainer.removeAllViews();
            mediaView = new MediaView(context);
            mediaViewContainer.addView(mediaView, new FrameLayout.LayoutParams(-1, -1));
        }
        TextView titleTv = nativeAdLayout.findViewById(R.id.ad_headline);
        TextView descTv = nativeAdLayout.findViewById(R.id.ad_body);
        TextView callToActionTv = nativeAdLayout.findViewById(R.id.ad_call_to_action);
        ViewGroup adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        View closeView = nativeAdLayout.findViewById(R.id.ad_close);
        if (closeView != null) {
            // Closes the host passed to populateViews, after reporting state false; it does
            // nothing once destroy has cleared the listener.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) return;
                    listener.onStateChanged(FacebookNativeBannerAd.this, false);
                    adView.closeAd();
                }
            });
        }

        // set title
        if (titleTv != null) {
            // A missing headline is hidden with GONE, while a missing body or call to action uses
            // INVISIBLE and keeps its space.
            if (nativeBannerAd.getAdHeadline() == null) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(nativeBannerAd.getAdHeadline());
            }
        }
        //set body text
        if (descTv != null) {
            if (nativeBannerAd.getAdBodyText() == null) {
                descTv.setVisibility(View.INVISIBLE);
            } else {
                descTv.setVisibility(View.VISIBLE);
                descTv.setText(nativeBannerAd.getAdBodyText());
            }
        }
        //set call to action
        if (callToActionTv != null) {
            if (nativeBannerAd.getAdCallToAction() == null) {
                callToActionTv.setVisibility(View.INVISIBLE);
            } else {
                callToActionTv.setVisibility(View.VISIBLE);
                callToActionTv.setText(nativeBannerAd.getAdCallToAction());
            }
        }
        //set ad choices
        if (adChoicesContainer != null) {
            // Cleared first so repeated populates leave only one AdOptionsView.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(new AdOptionsView(context, nativeBannerAd, nativeAdLayout));
        }
        // Register the title, call to action, body and media views as clickable
        List<View> clickableViews = new ArrayList<>();
        // Only views that were found are clickable; with no icon container, mediaView is null and
        // stays out of the list.
        if (titleTv != null) clickableViews.add(titleTv);
        if (callToActionTv != null) clickableViews.add(callToActionTv);
        if (descTv != null) clickableViews.add(descTv);
        if (mediaView != null) clickableViews.add(mediaView);
        // Unlike the native wrapper, this call takes no separate icon view; mediaView may be null
        // here.
        nativeBannerAd.registerViewForInteraction(nativeAdLayout, mediaView, clickableViews);
    }
}
