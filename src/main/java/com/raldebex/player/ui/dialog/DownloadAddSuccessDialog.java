/*
 * Shows a bottom sheet after a download task is added, with the task name, an optional native ad
 * and two buttons. Callers configure it through the chained setters and then call
 * show(FragmentManager). onViewCreated reads name and deeplinkBean, so both must be set before the
 * view is created. The showInterstitial flag is shared by the button, ad and dismiss paths: the
 * view button and an ad action clear it so onDismiss skips the exit interstitial, while the close
 * button leaves it unchanged. On every dismiss, a non-null taskParam is posted on the message bus
 * under "show_speed_up_dialog_if_need".
 */
package com.raldebex.player.ui.dialog;

import adplayer.AdInfo;
import adplayer.AdPlacementResolver;
import adplayer.NativeAdManager;

import app.ads.AdManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;

import app.billing.BillingManager;

import bus.MessageBus;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.raldebex.app.R;
import com.raldebex.pl.ui.model.SiteInfo;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.fragment.DownloadsFragment;
import com.raldebex.player.ui.widget.SkinNativeAdView;

import app.download2.CommonExtKt;
import app.download2.DeeplinkBean;
import app.download2.ViewUtils;

import app.audioplayer.ActivityStack;

import app.download5.TaskParam;

import kotlin.Unit;

@StabilityInferred(parameters = 0)
public final class DownloadAddSuccessDialog extends BottomSheetDialogFragment {
    /**
     * Used as the fragment tag in show and, through getFrom, as the source passed in the downloads
     * screen arguments.
     */
    private final String from = "add_success_dialog";

    /**
     * Text for tv_describe; it starts empty, so the label stays blank when setName is never
     * called.
     */
    private String name = "";
    private TaskParam taskParam;

    private DeeplinkBean deeplinkBean;
    private boolean siteHasAdded;

    private SiteInfo siteInfo;
    private boolean shouldShowEarnCoin;
    /**
     * True by default; onDismiss reads it to decide whether the exit interstitial is requested.
     */
    public boolean showInterstitial;

    public static final int $stable = 8;

    public DownloadAddSuccessDialog() {
        this.name = "";
        this.showInterstitial = true;
    }

    public final String getFrom() {
        return this.from;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_download_add_success, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way of dismissing, including the close button, a swipe and the listeners'
        // dismissAllowingStateLoss calls, so any path that skips the interstitial must clear the
        // flag before dismissal starts.
        if(this.showInterstitial) {
            // Default-argument form: mask 2 leaves the second argument at its default
            AdManager.showAd$default(AdManager.INSTANCE, AdPlacementResolver.INSTANCE.getExitInterstitialPlacement(this.deeplinkBean), null, 2, null);
        }

        // Posted after the sheet is dismissed, so a listener can follow up once it is gone; with
        // no task set, nothing is posted.
        if(this.taskParam != null) {
            MessageBus.get("show_speed_up_dialog_if_need", TaskParam.class).post(this.taskParam);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView)this.getView().findViewById(R.id.tv_describe)).setText(this.name);
        this.setupAd();

        View viewbtn = getView().findViewById(R.id.btn_close);
        // Close leaves showInterstitial unchanged, so with the default true value the exit
        // interstitial is requested in onDismiss.
        ViewUtils.setDebouncedClickListenerDefaults(viewbtn, 0, v -> {
            DownloadAddSuccessDialog.this.dismissAllowingStateLoss();
            return Unit.INSTANCE;
        }, 1, null);

        View viewbtn1 = getView().findViewById(R.id.btn_view);
        ViewUtils.setDebouncedClickListenerDefaults(viewbtn1, 0, v -> {
            // Navigation happens only when the top activity is a HomeActivity with a
            // NavController; otherwise the sheet is still dismissed without moving.
            Activity topActivity = ActivityStack.Companion.getInstance().getTopActivity();
            if(topActivity != null) {
                if (topActivity instanceof  HomeActivity) {
                    NavController navController = ((HomeActivity) topActivity).getNavController();
                    if (navController != null) {
                        CommonExtKt.navigateSafely(navController, R.id.action_downloads, DownloadsFragment.Companion.createArgs(DownloadAddSuccessDialog.this.getFrom()), null, null, 0L, 28, null);
                    }
                }
            }

            // Cleared before dismissing so that onDismiss, which runs from this dismissal, does
            // not show an interstitial over the downloads screen.
            DownloadAddSuccessDialog.this.showInterstitial = false;

            DownloadAddSuccessDialog.this.dismissAllowingStateLoss();
            return Unit.INSTANCE;
        }, 1, null);

        // Hide the view button when the downloads screen is already shown
        Activity topActivity = ActivityStack.Companion.getInstance().getTopActivity();
        // homeActivity is reset to null unless the current destination id is downloadsFragment, so
        // a non-null value afterwards means the downloads screen is already on top.
        HomeActivity homeActivity = topActivity instanceof  HomeActivity? (HomeActivity) topActivity: null;
        if(homeActivity != null) {
            NavController navController = homeActivity.getNavController();
            if(navController == null || navController.getCurrentDestination() == null || navController.getCurrentDestination().getId() != R.id.downloadsFragment) {
                homeActivity = null;
            }

            if(homeActivity!= null) {
                getView().findViewById(R.id.btn_view).setVisibility(View.GONE);
            }
        }
    }

    public final DownloadAddSuccessDialog setDeeplinkBean(DeeplinkBean deeplinkBean) {
        this.deeplinkBean = deeplinkBean;
        return this;
    }

    public final DownloadAddSuccessDialog setName(String name) {
        this.name = name;
        return this;
    }

    public final DownloadAddSuccessDialog setShowInterstitial(boolean showInterstitial) {
        this.showInterstitial = showInterstitial;
        return this;
    }

    public final DownloadAddSuccessDialog setSiteInfo(SiteInfo siteInfo) {
        this.siteInfo = siteInfo;
        return this;
    }

    public final DownloadAddSuccessDialog setTaskParam(TaskParam taskParam) {
        this.taskParam = taskParam;
        return this;
    }

    public final DownloadAddSuccessDialog shouldShowEarnCoinDialog(boolean shouldShowEarnCoin) {
        this.shouldShowEarnCoin = shouldShowEarnCoin;
        return this;
    }

    public void _$_clearFindViewByIdCache() {
    }

    /**
     * Skips showing when the manager is destroyed or has saved its state, because committing the
     * fragment transaction then would throw IllegalStateException; in that case the dialog is
     * simply not shown.
     */
    public final void show(FragmentManager manager) {
        if(!manager.isDestroyed() && !manager.isStateSaved()) {
            super.show(manager, this.from);
        }
    }

    /**
     * Asks NativeAdManager for an ad at the pause native placement resolved from deeplinkBean; the
     * ad view is filled only when the user has no billing entitlement and an ad is available,
     * otherwise it is hidden.
     */
    private final void setupAd() {
        // mask 2 of the default-argument form left the flag at its default (true)
        AdInfo adInfo = NativeAdManager.INSTANCE.getAdInfo(AdPlacementResolver.INSTANCE.getPauseNativePlacement(this.deeplinkBean), true);
        if(!BillingManager.isEntitled() && adInfo != null) {
            View root = this.getView();
            SkinNativeAdView adView = (SkinNativeAdView)(root != null ? root.findViewById(R.id.nativeAdView) : null);

            // If the root is null or has no nativeAdView, nothing is shown and no listener is set.
            if(adView != null) {
                adView.setVisibility(View.VISIBLE);
                adView.setFrom("download_task_add_native");
                adView.setupAd(adInfo);
                // An ad action dismisses the sheet without an interstitial, because
                // showInterstitial is cleared first.
                adView.setOnAdActionListener(v -> {
                    DownloadAddSuccessDialog.this.showInterstitial = false;
                    DownloadAddSuccessDialog.this.dismissAllowingStateLoss();
                });
            }
        }
        else {
            // Calls getView directly; this runs from onViewCreated, where the view already exists.
            this.getView().findViewById(R.id.nativeAdView).setVisibility(View.GONE);
        }
    }
}
