/*
 * A launch-time notice about ads with three exits, each reported to StatsReporter under
 * "ad_inform": upgrade, got it and close. An impression is reported when the view is built.
 * Upgrade dismisses the dialog and then either opens the subscription screen, for users without an
 * active subscription, or shows an already-VIP toast. Got it only dismisses. The close icon
 * cancels the dialog, and onCancel then reports the close event. Touches outside do not cancel it.
 */
package com.raldebex.player.ui.dialog.launch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.navigation.fragment.FragmentKt;

import app.ads.StatsReporter;

import app.util2.DensityUtils;
import app.audioplayer.DrawableFactory;
import app.audioplayer.ToastUtils;

import app.billing.BillingManager;

import app.download2.CommonExtKt;
import app.download2.DateTimeUtils;

import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SkinColorFilterImageView;
import com.raldebex.pl.base.dialog.BaseDialogFragment;
import com.raldebex.player.ui.fragment.SubscriptionFragment;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class AdTipDialog extends BaseDialogFragment {
    public static final int $stable = 0;

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ad_tip;
    }

    @Override
    public int getWidth() {
        return DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_330);
    }

    @Override
    public void initEvent() {
        // Each button is looked up in the fragment's root view. Before that view exists the lookup
        // yields null and the cast-and-call throws, so this must run after the view is created.
        View tvUpgrade = getView();
        View noView = null;
        if (tvUpgrade == null) {
            tvUpgrade = noView;
        } else {
            tvUpgrade = tvUpgrade.findViewById(R.id.tvUpgrade);
        }
        ((TextView) tvUpgrade).setOnClickListener(view -> {
            // dismissAllowingStateLoss does not throw if the fragment state has already been
            // saved.
            dismissAllowingStateLoss();
            StatsReporter.getInstance().reportEvent("ad_inform", "act", "upgrade");
            if (!BillingManager.INSTANCE.hasActiveSubscription()) {
                // The event is reported with the source "launch_tip", while the subscription
                // screen is opened with "me_sub_banner" as its argument.
                StatsReporter.getInstance().reportEventArgs("app_subscription_action", "act", "sub_icon_click", "from", "launch_tip");
                // navigateSafely receives the nav controller, the subscription action and its
                // arguments; the trailing values select the helper's defaults.
                CommonExtKt.navigateSafely(
                        FragmentKt.findNavController(this),
                        R.id.action_subscription,
                        SubscriptionFragment.Companion.createArgs("me_sub_banner"),
                        null, null, 0L, 28, null
                );
            } else {
                // Subscribers get a toast instead of the subscription screen.
                String string = getString(R.string.already_vip);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.already_vip)");
                ToastUtils.showTextWithDefaults(string, 0, 2, null);
            }
        });

        View tvGotIt = getView();
        if (tvGotIt == null) {
            tvGotIt = noView;
        } else {
            tvGotIt = tvGotIt.findViewById(R.id.tvGotIt);
        }
        ((TextView) tvGotIt).setOnClickListener(view -> {
            StatsReporter.getInstance().reportEvent("ad_inform", "act", "got_it");
            // A plain dismiss does not go through onCancel, so got it is recorded only as "got_it"
            // and not also as "close".
            dismiss();
        });

        View ivClose = getView();
        if (ivClose == null) {
            ivClose = noView;
        } else {
            ivClose = ivClose.findViewById(R.id.ivClose);
        }
        ((SkinColorFilterImageView) ivClose).setOnClickListener(view -> {
            Dialog currentDialog = getDialog();
            if (currentDialog != null) {
                // Cancelling, unlike dismissing, calls onCancel, which records the close event.
                currentDialog.cancel();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Dialog currentDialog = getDialog();
        if (currentDialog != null) {
            // Only cancelling by an outside touch is turned off here.
            currentDialog.setCanceledOnTouchOutside(false);
        }
        StatsReporter.getInstance().reportEvent("ad_inform", "act", "imp");
        View v1 = getView();
        // Both buttons get ripple backgrounds built from 4 dp and the primary colour. Upgrade
        // passes the colour in a later argument position along with a 1 dp value, while got it
        // passes the colour second.
        v1 = v1 == null ? null : v1.findViewById(R.id.tvUpgrade);
        ((TextView) v1).setBackground(DrawableFactory.createRippleDefaults(DensityUtils.dpToPx(4), 0, 0, DateTimeUtils.getScaledPixels(R.color.colorPrimary), DensityUtils.dpToPx(1), 4, null));
        View v2 = getView();
        v2 = v2 == null ? null : v2.findViewById(R.id.tvGotIt);
        ((TextView) v2).setBackground(DrawableFactory.createRippleDefaults(DensityUtils.dpToPx(4), DateTimeUtils.getScaledPixels(R.color.colorPrimary), 0, 0, 0, 28, null));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onCancel(dialog);
        // Runs after the base handling for every cancel, including the one the close icon
        // triggers.
        StatsReporter.getInstance().reportEvent("ad_inform", "act", "close");
    }
}
