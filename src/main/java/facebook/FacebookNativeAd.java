/*
 * Wraps a loaded Facebook NativeAd as an AdInstance that reports fixed type, platform and package
 * strings, a random per-instance id, and ad data copied from its load parameters. bindView moves
 * the host's ad_native view into a new NativeAdLayout inside the NativeAdView. populateViews then
 * fills the headline, body, icon, call to action, media and AdChoices views and registers them
 * with the SDK. An attach-state listener clears the held adView when the host detaches, so
 * handleClick, which the loader calls on SDK clicks, only reaches a bound host. destroy
 * unregisters and destroys the SDK ad and drops the view and listeners.
 */
package facebook;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.raldebex.ad.mediator.publish.NativeAdView;
import com.raldebex.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ads.AdInstance;
import app.download.task.Downloader.DownloadListener;
import loader.AdInfo;
import loader.AdLoadParams;

public class FacebookNativeAd implements AdInstance {
    /**
     * SDK ad object shared with the loader that created it; populateViews unregisters it before
     * registering new views, and destroy ends it.
     */
    public final NativeAd nativeAd;
    /**
     * Load-time listener; the close button reports through it and does nothing once destroy has
     * set it to null.
     */
    public DownloadListener listener;
    /**
     * Host from the latest bindView; set to null on detach or destroy, after which handleClick
     * does nothing.
     */
    public NativeAdView adView;
    public final AdLoadParams adSource;
    /**
     * Set once at construction, so getUniqueId is stable for this instance and differs between
     * instances.
     */
    public final String uuid = UUID.randomUUID().toString();
    private View.OnAttachStateChangeListener attachListener;

    public FacebookNativeAd(NativeAd nativeAd, DownloadListener listener, AdLoadParams adSource) {
        this.nativeAd = nativeAd;
        this.listener = listener;
        this.adSource = adSource;
    }

    @Override
    public AdInfo buildAdInfo() {
        // Returns null rather than an empty AdInfo when there is no load data, so callers must
        // check for null.
        if (adSource == null || adSource.getData() == null) {
            return null;
        }
        AdInfo adInfo = new AdInfo();
        adInfo.setData(adSource.getData());
        return adInfo;
    }

    @Override
    public void bindView(Context context, NativeAdView adView) {
        if (nativeAd == null || context == null || adView == null) return;
        // Unhooks the previous host first, so a later detach of that old host cannot clear the
        // newly bound adView.
        if (this.adView != null && attachListener != null) {
            this.adView.removeOnAttachStateChangeListener(attachListener);
        }
        this.adView = adView;
        // The layout must hold a view with id ad_native; if it is missing, binding stops here, but
        // adView has already been switched to the new host.
        View child = adView.findViewById(R.id.ad_native);
        if (child == null) return;
        // Both the host and the child's current parent are emptied so the child has no parent when
        // it is added below, because addView throws IllegalStateException for a view that still
        // has one.
        adView.removeAllViews();
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // A fresh NativeAdLayout is built on each bind; populateViews hands it to AdOptionsView
        // and registerViewForInteraction.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        nativeAdLayout.addView(child);
        adView.addView(nativeAdLayout);
        populateViews(context, adView, nativeAdLayout);
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                FacebookNativeAd.this.adView = null;
            }
        };
        adView.addOnAttachStateChangeListener(attachListener);
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            // Registered views are released before the SDK ad itself is destroyed.
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (this.adView != null && attachListener != null) {
            this.adView.removeOnAttachStateChangeListener(attachListener);
        }
        attachListener = null;
        this.adView = null;
        this.listener = null;
    }

    @Override
    public String getAdType() {
        // Fixed format tag; the banner wrapper returns "native_banner" instead.
        return "native";
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }

    @Override
    public String getAction() {
        // No action or click URL is exposed; clicks go through the views registered with the SDK.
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
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Called from the loader's onAdClicked; it forwards the click only while a host is bound.
     */
    public void handleClick() {
        if (adView != null) {
            adView.notifyAdClicked();
        }
    }

    public final void populateViews(final Context context, final NativeAdView adView, final NativeAdLayout nativeAdLayout) {
        // Clears any earlier registration, so populating the same ad into a new layout does not
        // leave the old views registered.
        nativeAd.unregisterView();
        MediaView mediaView = null;
        // The ad_media container is optional; when present, its content is replaced by a new
        // MediaView that fills it (-1 is MATCH_PARENT).
        FrameLayout mediaViewContainer = nativeAdLayout.findViewById(R.id.ad_media);
        if (mediaViewContainer != null) {
            mediaViewContainer.removeAllViews();
            mediaView = new MediaView(context);
            mediaViewContainer.addView(mediaView, new FrameLayout.LayoutParams(-1, -1));
        }
        ImageView iconIv = nativeAdLayout.findViewById(R.id.ad_app_icon);
        TextView titleTv = nativeAdLayout.findViewById(R.id.ad_headline);
        TextView descTv = nativeAdLayout.findViewById(R.id.ad_body);
        TextView callToActionTv = nativeAdLayout.findViewById(R.id.ad_call_to_action);
        ViewGroup adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        View closeView = nativeAdLayout.findViewById(R.id.ad_close);
        if (closeView != null) {
            // The click listener captures the adView parameter, not the field, so it closes the
            // host bound at populate time even after the field is cleared. It reports state false
            // first.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) return;
                    listener.onStateChanged(FacebookNativeAd.this, false);
                    adView.closeAd();
                }
            });
        }

        //set text
        if (callToActionTv != null) {
            callToActionTv.setText(nativeAd.getAdCallToAction());
        }
        //set icon
        if (iconIv != null) {
            // A missing icon collapses its view (GONE), while a missing body or call to action
            // below uses INVISIBLE, which keeps the space it takes in the layout.
            if (nativeAd.getAdIcon() == null) {
                iconIv.setVisibility(View.GONE);
            } else {
                iconIv.setImageURI(Uri.parse(nativeAd.getAdIcon().toString()));
                iconIv.setVisibility(View.VISIBLE);
            }
        }
        //set title
        if (titleTv != null) {
            if (nativeAd.getAdHeadline() == null) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(nativeAd.getAdHeadline());
            }
        }
        //set body text
        if (descTv != null) {
            if (nativeAd.getAdBodyText() == null) {
                descTv.setVisibility(View.INVISIBLE);
            } else {
                descTv.setVisibility(View.VISIBLE);
                descTv.setText(nativeAd.getAdBodyText());
            }
        }
        //set call to action
        if (callToActionTv != null) {
            if (nativeAd.getAdCallToAction() == null) {
                callToActionTv.setVisibility(View.INVISIBLE);
            } else {
                callToActionTv.setVisibility(View.VISIBLE);
                callToActionTv.setText(nativeAd.getAdCallToAction());
            }
        }
        //set ad choices
        if (adChoicesContainer != null) {
            // Clearing the container first keeps repeated populates from stacking AdOptionsViews.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(new AdOptionsView(context, nativeAd, nativeAdLayout));
        }

        // Register the title, call to action, body and media views as clickable
        List<View> clickableViews = new ArrayList<>();
        // Only views that were found are added; a layout with just a headline and a call to action
        // gives a two-item list. The icon is passed separately rather than in the list.
        if (titleTv != null) clickableViews.add(titleTv);
        if (callToActionTv != null) clickableViews.add(callToActionTv);
        if (descTv != null) clickableViews.add(descTv);
        if (mediaView != null) clickableViews.add(mediaView);
        // mediaView and iconIv may be null here when the layout lacks those views.
        nativeAd.registerViewForInteraction(nativeAdLayout, mediaView, iconIv, clickableViews);
    }
}
