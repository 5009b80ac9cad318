/*
 * Presents the VIP subscription screen, offering a yearly and a monthly plan and starting a
 * purchase for the selected one. curSelect holds the chosen product id and starts on the yearly
 * plan, which initView highlights to match. selectYearly and selectMonthly swap curSelect together
 * with the card backgrounds and check marks. A subscribe click first observes BillingManager's
 * purchase LiveData and then launches the billing flow, so a later subscription purchase posts a
 * VIP event, shows the success dialog and logs the order. An overflow menu adds code redemption
 * and purchase restore, and a successful restore reuses the same success dialog, whose dismissal
 * leaves the screen.
 */
package com.raldebex.player.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.FragmentKt;

import app.ads.StatsReporter;

import app.billing.BillingManager;

import collections.CollectionUtils;

import com.android.billingclient.api.Purchase;
import com.raldebex.app.R;
import com.raldebex.player.base.BaseVMFragment;
import com.raldebex.player.ui.dialog.RedeemVipDialog;
import com.raldebex.player.ui.dialog.RedeemVipSuccessDialog;
import com.raldebex.player.ui.dialog.SubscriptionSuccessDialog;
import com.raldebex.player.ui.viewmodel.SubscriptionViewModel;

import app.ui.drawable.GradientBorderDrawable;
import app.ui.drawable.GradientTextSpan;

import app.event.AppEvent;

import java.util.Objects;
import java.util.Set;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import titlebar.TitleBarHelper;

import app.util2.ToastUtils;

import app.download2.ViewUtils;

@StabilityInferred(parameters = 0)
public final class SubscriptionFragment extends BaseVMFragment<SubscriptionViewModel> {
    public static final ArgsFactory Companion = new ArgsFactory();
    public static final int $stable = 8;
    /**
     * Gradient border that marks the selected plan card. It is only created in initView, so the
     * select methods rely on initView having run first.
     */
    private GradientBorderDrawable selectDrawable;
    private final int layoutId;
    /**
     * Product id passed to launchBillingFlow. It only ever holds one of the two plan ids and
     * starts on the yearly plan that initView highlights.
     */
    private String curSelect = "max_year_9.99";
    /**
     * Analytics origin, replaced in initView by the "type" argument when one is present.
     */
    private String from = "home_sub_icon";

    public static final class ArgsFactory {
        public ArgsFactory() {
        }

        /**
         * Stores the origin under "type", the key initView reads into from.
         */
        public final Bundle createArgs(String str) {
            Bundle bundle = new Bundle();
            bundle.putString("type", str);
            return bundle;
        }
    }

    public static Bundle createArgs(String from) {
        return Companion.createArgs(from);
    }

    public SubscriptionFragment() {
        this.layoutId = R.layout.fragment_subscription;
    }

    private static final void onYearlyClicked(SubscriptionFragment subscriptionFragment, View view) {
        subscriptionFragment.selectYearly();
    }

    private static final void onMonthlyClicked(SubscriptionFragment subscriptionFragment, View view) {
        subscriptionFragment.selectMonthly();
    }

    private static final void onBackClicked(SubscriptionFragment subscriptionFragment, View view) {
        // navigateUp returns false when there is no destination to go back to. In that case the
        // host activity is finished instead.
        if (!FragmentKt.findNavController(subscriptionFragment).navigateUp()) {
            FragmentActivity activity = subscriptionFragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private static final void onSubscribeClicked(SubscriptionFragment subscriptionFragment, View view) {
        FragmentActivity activity = subscriptionFragment.getActivity();
        if (activity != null) {
            // The observer is registered before the flow starts, so the purchase result arriving
            // through the LiveData is seen. It is bound to this fragment's lifecycle.
            subscriptionFragment.registerCallback();
            BillingManager.INSTANCE.launchBillingFlow(activity, subscriptionFragment.curSelect);
        }
        // Logged even when there is no activity and no flow was launched. The object field is
        // "year" or "month", taken from timeString.
        StatsReporter.getInstance().reportEventArgs("app_subscription_action", "act", "sub_homepage_click", "from", subscriptionFragment.from, "object", subscriptionFragment.timeString());
    }

    private final boolean isYear() {
        return "max_year_9.99".equals(this.curSelect);
    }

    private final void registerCallback() {
        // LiveData delivers its current value to a newly active observer, so onPurchasesUpdated
        // may also run for purchases already held.
        BillingManager.INSTANCE.getPurchasesLiveData().observe(this, set -> onPurchasesUpdated(this, set));
    }

    private static final void onPurchasesUpdated(SubscriptionFragment subscriptionFragment, Set set) {
        BillingManager billingManager = BillingManager.INSTANCE;
        // Nothing happens unless the billing manager reports a subscription purchase, whatever the
        // set holds.
        if (billingManager.hasSubscriptionPurchase()) {
            subscriptionFragment.sendVipEvent();
            subscriptionFragment.showSubSuccessDialog();
            // z ends up true when the set is null or empty, so logging needs at least one
            // purchase. For example, an empty set still sends the event and shows the dialog but
            // logs nothing.
            boolean z = true;
            if (set != null && !set.isEmpty()) {
                z = false;
            }
            if (!z) {
                Purchase purchase = (Purchase) CollectionUtils.first(set);
                // Logs the first SKU of the first purchase. The price follows the plan currently
                // selected on screen rather than the SKU that was bought.
                StatsReporter.getInstance().reportEventArgs("app_subscription_action", "act", "sub_suc", "from", subscriptionFragment.from, "object", purchase.getSkus().get(0), "orderid", purchase.getOrderId(), "price", subscriptionFragment.isYear() ? billingManager.getYearlyPrice() : billingManager.getMonthlyPrice());
            }
        }
    }

    /**
     * Sets curSelect to the monthly id, gives the monthly card the gradient border and the yearly
     * card the default background, and shows only the monthly check mark (8 is GONE, 0 is
     * VISIBLE).
     */
    private final void selectMonthly() {
        this.curSelect = "max_month_2.99";
        View view = getView();
        View view2 = null;
        ((ConstraintLayout) (view == null ? null : view.findViewById(R.id.clYearly))).setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_vip_subscription_defalut));
        View view3 = getView();
        ConstraintLayout constraintLayout = (ConstraintLayout) (view3 == null ? null : view3.findViewById(R.id.clMonthly));
        GradientBorderDrawable gradientBorderDrawable = this.selectDrawable;
        constraintLayout.setBackground(gradientBorderDrawable);
        View view4 = getView();
        ((ImageView) (view4 == null ? null : view4.findViewById(R.id.ivYearlySelect))).setVisibility(8);
        View view5 = getView();
        if (view5 != null) {
            view2 = view5.findViewById(R.id.ivMonthlySelect);
        }
        ((ImageView) view2).setVisibility(0);
    }

    /**
     * Mirrors selectMonthly for the yearly plan. The two methods must stay in step so that the
     * selected card alone carries the border and the check mark.
     */
    private final void selectYearly() {
        this.curSelect = "max_year_9.99";
        View view = getView();
        ConstraintLayout constraintLayout = (ConstraintLayout) (view == null ? null : view.findViewById(R.id.clYearly));
        GradientBorderDrawable gradientBorderDrawable = this.selectDrawable;
        constraintLayout.setBackground(gradientBorderDrawable);
        View view2 = getView();
        ((ConstraintLayout) (view2 == null ? null : view2.findViewById(R.id.clMonthly))).setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_vip_subscription_defalut));
        View view3 = getView();
        ((ImageView) (view3 == null ? null : view3.findViewById(R.id.ivYearlySelect))).setVisibility(0);
        View view4 = getView();
        if (view4 != null) {
            view4 = view4.findViewById(R.id.ivMonthlySelect);
        }
        ((ImageView) view4).setVisibility(8);
    }

    private static final void onSuccessDialogDismissed(SubscriptionFragment subscriptionFragment, DialogInterface dialogInterface) {
        try {
            // findNavController throws when the fragment has no navigation host, so any exception
            // here is printed and swallowed instead of crashing on dismiss. When there is no back
            // destination, the activity is finished.
            if (!FragmentKt.findNavController(subscriptionFragment).navigateUp()) {
                FragmentActivity activity = subscriptionFragment.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final String timeString() {
        // Value for the analytics object field. Any curSelect other than the yearly id counts as
        // "month".
        return isYear() ? "year" : "month";
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public void initView(Bundle bundle) {
        Bundle arguments = getArguments();
        View subscribeView = null;
        // A missing Bundle or "type" key keeps the default from; for example, with no arguments
        // the impression logs "home_sub_icon".
        String string = arguments == null ? null : arguments.getString("type");
        if (string == null) {
            string = this.from;
        }
        this.from = string;
        StatsReporter.getInstance().reportEventArgs("app_subscription_action", "act", "sub_homepage_imp", "from", string);
        EventBus.getDefault().post(new AppEvent("vip_subscription_enter"));
        View view = getView();
        (view == null ? null : view.findViewById(R.id.space)).setVisibility(Build.VERSION.SDK_INT >= 21 ? 0 : 8);
        // Built before the cards are styled below, because clYearly receives this drawable as its
        // initial selection.
        this.selectDrawable = new GradientBorderDrawable(ContextCompat.getColor(requireContext(), R.color.vip_title_price), ContextCompat.getColor(requireContext(), R.color.vip_end_color), getResources().getDimensionPixelOffset(R.dimen.qb_px_2), 0, getResources().getDimensionPixelOffset(R.dimen.qb_px_4));
        String string2 = getResources().getString(R.string.exalted_privilege);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string2);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. The gradient spans the whole privilege title.
        spannableStringBuilder.setSpan(new GradientTextSpan(Color.parseColor("#F0B968"), Color.parseColor("#F7DAAD")), 0, spannableStringBuilder.length(), 33);
        View view2 = getView();
        ImageView imageView = (ImageView) (view2 == null ? null : view2.findViewById(R.id.ivBack));
        Context context = getContext();
        Objects.requireNonNull(context);
        // Rotates the back icon about its vertical axis by an integer resource, so a value of 180
        // mirrors it. requireNonNull throws if the fragment has no context.
        imageView.setRotationY(context.getResources().getInteger(R.integer.angle_rtl_180));
        View view3 = getView();
        ((TextView) (view3 == null ? null : view3.findViewById(R.id.tvExal))).setText(spannableStringBuilder);
        View view4 = getView();
        ((TextView) (view4 == null ? null : view4.findViewById(R.id.tvPriceYear))).setText(BillingManager.INSTANCE.getYearlyPrice());
        View view5 = getView();
        ((TextView) (view5 == null ? null : view5.findViewById(R.id.tvPriceMonth))).setText(BillingManager.INSTANCE.getMonthlyPrice());
        View view6 = getView();
        ConstraintLayout constraintLayout = (ConstraintLayout) (view6 == null ? null : view6.findViewById(R.id.clYearly));
        GradientBorderDrawable gradientBorderDrawable = this.selectDrawable;
        // The yearly card starts highlighted, matching the default curSelect.
        constraintLayout.setBackground(gradientBorderDrawable);
        View view7 = getView();
        ((ConstraintLayout) (view7 == null ? null : view7.findViewById(R.id.clYearly))).setOnClickListener(v -> onYearlyClicked(this, v));
        View view8 = getView();
        ((ConstraintLayout) (view8 == null ? null : view8.findViewById(R.id.clMonthly))).setOnClickListener(v -> onMonthlyClicked(this, v));
        View view9 = getView();
        ((ImageView) (view9 == null ? null : view9.findViewById(R.id.ivBack))).setOnClickListener(v -> onBackClicked(this, v));
        View view10 = getView();
        // Overflow menu with the redeem-code and restore-purchase entries
        ViewUtils.setDebouncedClickListenerDefaults(view10 == null ? null : view10.findViewById(R.id.ivMore), 0, it -> {
            RedeemVipDialog.Companion.logAction("more");
            // -2 is WRAP_CONTENT for both dimensions. Making the popup focusable lets it take
            // focus and close on the back key.
            PopupWindow popupWindow = new PopupWindow(View.inflate(requireContext(), R.layout.layout_menu_vip, null), -2, -2);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            View redeemItem = popupWindow.getContentView().findViewById(R.id.item_redeem_code);
            ViewUtils.setDebouncedClickListenerDefaults(redeemItem, 0, item -> {
                RedeemVipDialog.Companion.logAction("enter");
                popupWindow.dismiss();
                // The redeem dialog is shown on the child fragment manager. Its success callback
                // posts the VIP event and opens the redeem success dialog, whose own callback
                // calls onBackPressed.
                RedeemVipDialog redeemVipDialog = new RedeemVipDialog();
                FragmentManager childFragmentManager = getChildFragmentManager();
                redeemVipDialog.show(childFragmentManager, () -> {
                    sendVipEvent();
                    RedeemVipSuccessDialog redeemVipSuccessDialog = new RedeemVipSuccessDialog();
                    FragmentManager fragmentManager = getChildFragmentManager();
                    redeemVipSuccessDialog.show(fragmentManager, () -> {
                        onBackPressed();
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }, 1, null);
            View restoreItem = popupWindow.getContentView().findViewById(R.id.item_restore);
            ViewUtils.setDebouncedClickListenerDefaults(restoreItem, 0, item -> {
                popupWindow.dismiss();
                // true opens the shared subscription success dialog, which leaves the screen when
                // dismissed. false shows a short toast with the restore_suc_toast string.
                BillingManager.INSTANCE.queryPurchases(restored -> {
                    if (restored) {
                        showSubSuccessDialog();
                    } else {
                        ToastUtils.showShortText(requireActivity(), getString(R.string.restore_suc_toast));
                    }
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            }, 1, null);
            View anchor = getView();
            // Anchors the popup below the overflow icon.
            popupWindow.showAsDropDown(anchor != null ? anchor.findViewById(R.id.ivMore) : null);
            return Unit.INSTANCE;
        }, 1, null);
        // The subscribe button is wired last, and its click runs onSubscribeClicked.
        View view11 = getView();
        if (view11 != null) {
            subscribeView = view11.findViewById(R.id.tvSubscribe);
        }
        ((TextView) subscribeView).setOnClickListener(v -> onSubscribeClicked(this, v));
    }

    @Override
    public void onTitleRightViewClick(View view, int i) {
        TitleBarHelper.onTitleRightViewClick(this, view, i);
    }

    public final void sendVipEvent() {
        // Posted on the default EventBus after a subscription purchase or a redeemed code, so its
        // subscribers can react to the VIP state change.
        EventBus.getDefault().post(new AppEvent("vip_subscription_state"));
    }

    public final void showSubSuccessDialog() {
        FragmentActivity activity = getActivity();
        // Throws NullPointerException if the fragment is no longer attached, since the dialog is
        // built on the activity.
        Objects.requireNonNull(activity);
        SubscriptionSuccessDialog subscriptionSuccessDialog = new SubscriptionSuccessDialog(activity);
        subscriptionSuccessDialog.setOnDismissListener(dialogInterface -> onSuccessDialogDismissed(this, dialogInterface));
        subscriptionSuccessDialog.show();
    }
}
