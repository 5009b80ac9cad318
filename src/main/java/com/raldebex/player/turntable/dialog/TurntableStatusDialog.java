/*
 * Reusable status dialog whose icon, title, content, optional introduction row and left/right
 * buttons are chosen by one of the show… entry points. Each entry point stores resource ids in
 * fields and then calls show, and initView hides each view whose id is 0 while filling the others.
 * The right button runs actionCallback and then dismisses, while the left and close buttons only
 * dismiss. On dismissal, dismissCallback receives whether the introduction check mark is selected.
 * onStop dismisses the dialog whenever its host stops.
 */
package com.raldebex.player.turntable.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentManager;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.product.Product;

import app.download2.ViewUtils;

@StabilityInferred(parameters = 0)
public final class TurntableStatusDialog extends BaseDialogFragment {
    /**
     * An id of 0 means the matching view is hidden. Entry points assign only the fields they need,
     * and the rest keep their earlier values, which are 0 on a new instance.
     */
    private int iconRes;
    private int titleRes;
    private int contentRes;
    private int leftActionRes;
    private int introduceRes;
    /**
     * Set only by showRedeemSuc, and called from onDismiss with the check-mark state.
     */
    private Function1<? super Boolean, Unit> dismissCallback;
    public Function0<Unit> actionCallback;
    /**
     * Defaults to done, so the right button is always shown with some label.
     */
    private int rightActionRes = R.string.done;
    public static final int $stable = 8;

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_turntable_status;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        View root;
        // 8 is View.GONE, so a dialog without an icon takes no space for it.
        if (this.iconRes == 0) {
            root = this.getView();
            View iconView = root != null ? root.findViewById(R.id.img_icon) : null;
            Intrinsics.checkNotNullExpressionValue(iconView, "img_icon");
            iconView.setVisibility(8);
        } else {
            root = this.getView();
            ((AppCompatImageView) (root != null ? root.findViewById(R.id.img_icon) : null)).setImageResource(this.iconRes);
        }

        if (this.titleRes == 0) {
            root = this.getView();
            View titleView = root != null ? root.findViewById(R.id.tv_title) : null;
            Intrinsics.checkNotNullExpressionValue(titleView, "tv_title");
            titleView.setVisibility(8);
        } else {
            root = this.getView();
            ((TextView) (root != null ? root.findViewById(R.id.tv_title) : null)).setText((CharSequence) this.getString(this.titleRes));
        }

        if (this.contentRes == 0) {
            root = this.getView();
            View contentView = root != null ? root.findViewById(R.id.tv_content) : null;
            Intrinsics.checkNotNullExpressionValue(contentView, "tv_content");
            contentView.setVisibility(8);
        } else {
            root = this.getView();
            ((TextView) (root != null ? root.findViewById(R.id.tv_content) : null)).setText((CharSequence) this.getString(this.contentRes));
        }

        // The introduction row appears only when introduceRes is set. Its check mark then starts
        // selected, so dismissing reports true unless the user unticks it.
        if (this.introduceRes == 0) {
            root = this.getView();
            View introductionLayout = root != null ? root.findViewById(R.id.introduction_layout) : null;
            Intrinsics.checkNotNullExpressionValue(introductionLayout, "introduction_layout");
            introductionLayout.setVisibility(8);
        } else {
            root = this.getView();
            ((TextView) (root != null ? root.findViewById(R.id.tv_introduction) : null)).setText((CharSequence) this.getString(this.introduceRes));
            root = this.getView();
            ((AppCompatImageView) (root != null ? root.findViewById(R.id.checked_status) : null)).setSelected(true);
        }

        // Among the entry points, only showCreditsNoEnough sets leftActionRes, so the left button
        // appears only there.
        if (this.leftActionRes == 0) {
            root = this.getView();
            View leftAction = root != null ? root.findViewById(R.id.btn_action_left) : null;
            Intrinsics.checkNotNullExpressionValue(leftAction, "btn_action_left");
            leftAction.setVisibility(8);
        } else {
            root = this.getView();
            ((TextView) (root != null ? root.findViewById(R.id.btn_action_left) : null)).setText((CharSequence) this.getString(this.leftActionRes));
            root = this.getView();
            View leftAction = root != null ? root.findViewById(R.id.btn_action_left) : null;
            Intrinsics.checkNotNullExpressionValue(leftAction, "btn_action_left");
            ViewUtils.setDebouncedClickListenerDefaults(leftAction, 0, (Function1) (new Function1() {
                public final void invoke(View it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Uses dismissAllowingStateLoss, while the close button uses plain dismiss.
                    TurntableStatusDialog.this.dismissAllowingStateLoss();
                }

                @Override
                public Object invoke(Object view) {
                    this.invoke((View) view);
                    return Unit.INSTANCE;
                }
            }), 1, (Object) null);
        }

        // The right label is always set, from rightActionRes.
        root = this.getView();
        ((TextView) (root != null ? root.findViewById(R.id.btn_action_right) : null)).setText((CharSequence) this.getString(this.rightActionRes));
        root = this.getView();
        View closeButton = root != null ? root.findViewById(R.id.btn_close) : null;
        Intrinsics.checkNotNullExpressionValue(closeButton, "btn_close");
        ViewUtils.setDebouncedClickListenerDefaults(closeButton, 0, (Function1) (new Function1() {
            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                TurntableStatusDialog.this.dismiss();
            }

            @Override
            public Object invoke(Object view) {
                this.invoke((View) view);
                return Unit.INSTANCE;
            }
        }), 1, (Object) null);
        root = this.getView();
        View rightAction = root != null ? root.findViewById(R.id.btn_action_right) : null;
        Intrinsics.checkNotNullExpressionValue(rightAction, "btn_action_right");
        ViewUtils.setDebouncedClickListenerDefaults(rightAction, 0, (Function1) (new Function1() {
            public final void invoke(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // Runs the action before dismissing. With no actionCallback, the button only
                // closes the dialog.
                Function0<Unit> callback = TurntableStatusDialog.this.actionCallback;
                if (callback != null) {
                    callback.invoke();
                }

                TurntableStatusDialog.this.dismissAllowingStateLoss();
            }

            @Override
            public Object invoke(Object view) {
                this.invoke((View) view);
                return Unit.INSTANCE;
            }
        }), 1, (Object) null);
        root = this.getView();
        View introductionLayout = root != null ? root.findViewById(R.id.introduction_layout) : null;
        // Tapping the introduction row toggles the check mark
        ((LinearLayout) introductionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                View currentRoot = TurntableStatusDialog.this.getView();
                ImageView checkedStatus = (AppCompatImageView) (currentRoot == null ? null : currentRoot.findViewById(R.id.checked_status));
                View latestRoot = TurntableStatusDialog.this.getView();
                checkedStatus.setSelected(!((AppCompatImageView) (latestRoot != null ? latestRoot.findViewById(R.id.checked_status) : null)).isSelected());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setWindowAnimations(R.style.animate_dialog);
            }
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // The check mark is read after the base dismissal logic. For example, a redeemed theme
        // left checked calls the callback with true, while a vip redeem, whose row stays hidden
        // and unselected unless an earlier call on this instance set introduceRes, passes false.
        super.onDismiss(dialog);
        Function1<? super Boolean, Unit> callback = this.dismissCallback;
        if (callback != null) {
            View root = this.getView();
            callback.invoke(((AppCompatImageView) (root == null ? null : root.findViewById(R.id.checked_status))).isSelected());
        }

    }

    @Override
    public void onStop() {
        // Closes the dialog whenever the host stops. State loss is allowed because the host's
        // state may already be saved at this point.
        this.dismissAllowingStateLoss();
        super.onStop();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        // Same guard as the confirm dialog: a destroyed or state-saved manager makes show a no-op.
        if (!manager.isDestroyed() && !manager.isStateSaved()) {
            super.show(manager, tag);
        }

    }

    public final void showRedeemSuc(FragmentManager fm, Product product, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(fm, "fm");
        Intrinsics.checkNotNullParameter(product, "product");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.iconRes = R.drawable.ic_status_done;
        this.titleRes = R.string.redeem_success;
        int successRes;
        // "transform" and "popup_play" give redeem_function_success, "vip" gives
        // redeem_vip_success, and any other id is treated as a theme. For example, "vip" shows the
        // vip text without the introduction row.
        switch (product.getId()) {
            case "transform":
            case "popup_play":
                successRes = R.string.redeem_function_success;
                break;
            case "vip":
                successRes = R.string.redeem_vip_success;
                break;
            default:
                // Only the theme path sets introduceRes, so only a theme redeem shows the
                // introduction row with its check mark.
                this.introduceRes = R.string.theme_introduce;
                successRes = R.string.redeem_theme_success;
                break;
        }
        this.contentRes = successRes;
        this.dismissCallback = callback;
        this.show(fm, this.getTAG());
    }

    public final void showNetError(FragmentManager fragmentManager) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.iconRes = R.drawable.ic_status_error;
        this.titleRes = R.string.net_error;
        this.contentRes = R.string.net_error_content;
        // No callbacks are set; the right button shows done and only dismisses.
        this.show(fragmentManager, this.getTAG());
    }

    public final void showTimeError(FragmentManager fragmentManager) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.iconRes = R.drawable.ic_status_error;
        this.titleRes = R.string.time_error;
        // The same time_error string is used for both title and content.
        this.contentRes = R.string.time_error;
        this.show(fragmentManager, this.getTAG());
    }

    public final void showCreditsNoEnough(FragmentManager fragmentManager, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.iconRes = R.drawable.ic_status_error;
        this.titleRes = R.string.redeem_failed;
        this.contentRes = R.string.redeem_failed_content;
        this.leftActionRes = R.string.done;
        // The right button is relabeled action_win_coin and runs the given callback, while the
        // left done button only dismisses. No dismissCallback is set, so closing reports nothing.
        this.rightActionRes = R.string.action_win_coin;
        this.actionCallback = callback;
        this.show(fragmentManager, this.getTAG());
    }
}
