/*
 * Builds a confirm-style dialog fragment with an optional title, optional message, a positive
 * button and an optional negative button, 280dp wide. Text and callbacks are held in fields, set
 * either through constructors, void setters or chained setters that also accept string resource
 * ids. initView reads those fields once to show or hide each view and wires the buttons, which run
 * their callback and then dismiss. The dialog cannot be closed by tapping outside, is dismissed
 * whenever the fragment stops, and is only shown while the FragmentManager can still commit.
 */
package com.raldebex.player.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import com.raldebex.pl.base.dialog.BaseDialogFragment;

import app.context.AppContext;
import app.util2.DensityUtils;

@StabilityInferred(parameters = 0)
public class CommonTipDialog extends BaseDialogFragment {
    public static final int $stable = 8;
    /**
     * Null or empty hides the title view entirely; the same rule applies to contentText and
     * negativeText.
     */
    @Nullable
    private String titleText;
    @Nullable
    private String contentText;
    /**
     * Unlike the other texts, a null or empty value keeps the layout's own label on the positive
     * button rather than hiding it.
     */
    @Nullable
    private String positiveText;
    @Nullable
    private String negativeText;
    @Nullable
    private kotlin.jvm.functions.Function0<Unit> positiveClickCallback;
    @Nullable
    private kotlin.jvm.functions.Function0<Unit> negativeClickCallback;

    @Nullable
    public final String getTitleText() {
        return this.titleText;
    }

    /**
     * Void setters store the same fields as the chained setTitleText overloads; neither kind
     * touches the views, so both must run before initView to be seen.
     */
    public final void setTitleTextValue(@Nullable String titleText) {
        this.titleText = titleText;
    }

    @Nullable
    public final String getContentText() {
        return this.contentText;
    }

    public final void setContentTextValue(@Nullable String contentText) {
        this.contentText = contentText;
    }

    @Nullable
    public final String getPositiveText() {
        return this.positiveText;
    }

    public final void setPositiveTextValue(@Nullable String positiveText) {
        this.positiveText = positiveText;
    }

    @Nullable
    public final String getNegativeText() {
        return this.negativeText;
    }

    public final void setNegativeTextValue(@Nullable String negativeText) {
        this.negativeText = negativeText;
    }

    @Nullable
    public final kotlin.jvm.functions.Function0<Unit> getPositiveClickCallback() {
        return this.positiveClickCallback;
    }

    public final void setPositiveClickCallback(@Nullable kotlin.jvm.functions.Function0<Unit> positiveClickCallback) {
        this.positiveClickCallback = positiveClickCallback;
    }

    @Nullable
    public final kotlin.jvm.functions.Function0<Unit> getNegativeClickCallback() {
        return this.negativeClickCallback;
    }

    public final void setNegativeClickCallback(@Nullable kotlin.jvm.functions.Function0<Unit> negativeClickCallback) {
        this.negativeClickCallback = negativeClickCallback;
    }

    /**
     * Either callback may be null, in which case its button only dismisses.
     */
    public CommonTipDialog(@Nullable kotlin.jvm.functions.Function0<Unit> positiveClickCallback, @Nullable kotlin.jvm.functions.Function0<Unit> negativeClickCallback) {
        super();
        this.positiveClickCallback = positiveClickCallback;
        this.negativeClickCallback = negativeClickCallback;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getWidth() {
        // The 280dp width is converted to pixels using the current context's density.
        return DensityUtils.dpToPx(this.getContext(), 280.0F);
    }

    @Override
    public int getLayoutId() {
        return com.raldebex.app.R.layout.dialog_common_tip;
    }

    // Default-argument constructor: each set bit in mag replaces that argument with null.
    public CommonTipDialog(kotlin.jvm.functions.Function0 positiveClickCallback, kotlin.jvm.functions.Function0 negativeClickCallback, int mag, DefaultConstructorMarker defMag) {
        this((mag & 1) != 0 ? null : positiveClickCallback, (mag & 2) != 0 ? null : negativeClickCallback);
    }

    public CommonTipDialog(kotlin.jvm.functions.Function0<Unit> positiveClickCallback) {
        // Passes mask 2, so bit 1 is clear and the positive callback is kept, while bit 2 nulls
        // the negative one.
        this(positiveClickCallback, null, 2, null);
    }

    public CommonTipDialog() {
        // Mask 3 sets both bits, so both callbacks become null and each button only dismisses
        // until a setter supplies a callback.
        this(null, null, 3, null);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Taps outside the dialog are ignored, so the user must choose a button or use back.
            dialog.setCanceledOnTouchOutside(false);
        }

        ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvPositive))).setOnClickListener((v) -> {
            // Read through the getter at tap time, so a callback set after initView still takes
            // effect.
            kotlin.jvm.functions.Function0 callback = this.getPositiveClickCallback();
            if (callback != null) {
                callback.invoke();
            }

            this.dismiss();
        });
        ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvNegative))).setOnClickListener((v) -> {
            kotlin.jvm.functions.Function0 callback = this.getNegativeClickCallback();
            if (callback != null) {
                callback.invoke();
            }

            this.dismiss();
        });
        // TextUtils.isEmpty is true for both null and "", so for example a title of "" hides
        // tvTitle just as null does.
        if (TextUtils.isEmpty(this.titleText)) {
            ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvTitle))).setVisibility(View.GONE);
        } else {
            ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvTitle))).setVisibility(View.VISIBLE);
            ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvTitle))).setText(this.titleText);
        }

        if (TextUtils.isEmpty(this.contentText)) {
            ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvContent))).setVisibility(View.GONE);
        } else {
            ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvContent))).setVisibility(View.VISIBLE);
            ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvContent))).setText(this.contentText);
        }

        // Only a non-empty positive label overrides the layout text; the button itself always
        // stays visible.
        if (!TextUtils.isEmpty(this.positiveText)) {
            ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvPositive))).setText(this.positiveText);
        }

        // With no negative text the dialog shows a single button, for example when built with only
        // setTitleText and setContentText.
        if (TextUtils.isEmpty(this.negativeText)) {
            ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvNegative))).setVisibility(View.GONE);
        } else {
            ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvNegative))).setVisibility(View.VISIBLE);
            ((TextView) (this.getView() == null ? null : this.getView().findViewById(com.raldebex.app.R.id.tvNegative))).setText(this.negativeText);
        }

    }

    @Override
    public void onStop() {
        // Closing the dialog on every stop means it does not remain open when the host leaves the
        // foreground.
        super.onStop();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Skips the show when the manager is destroyed or has already saved state, so the dialog
        // and its callbacks are dropped in those cases.
        if(!manager.isDestroyed() && !manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }

    @NotNull
    public final com.raldebex.player.ui.dialog.CommonTipDialog setTitleText(@StringRes int resText) {
        // The id is resolved to a string immediately through the application context, so later
        // configuration changes do not re-resolve it.
        this.titleText = AppContext.getContext().getResources().getString(resText);
        return this;
    }

    @NotNull
    public final com.raldebex.player.ui.dialog.CommonTipDialog setTitleText(@NotNull String title) {
        // String overloads store the value as given; an empty string later hides the title in
        // initView.
        this.titleText = title;
        return this;
    }

    @NotNull
    public final com.raldebex.player.ui.dialog.CommonTipDialog setContentText(@StringRes int resText) {
        this.contentText = AppContext.getContext().getResources().getString(resText);
        return this;
    }

    @NotNull
    public final com.raldebex.player.ui.dialog.CommonTipDialog setContentText(@NotNull String content) {
        this.contentText = content;
        return this;
    }

    @NotNull
    public final com.raldebex.player.ui.dialog.CommonTipDialog setPositiveText(@StringRes int resText) {
        this.positiveText = AppContext.getContext().getResources().getString(resText);
        return this;
    }

    @NotNull
    public final com.raldebex.player.ui.dialog.CommonTipDialog setPositiveText(@NotNull String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    @NotNull
    public final com.raldebex.player.ui.dialog.CommonTipDialog setNegativeText(@StringRes int resText) {
        this.negativeText = AppContext.getContext().getResources().getString(resText);
        return this;
    }

    @NotNull
    public final com.raldebex.player.ui.dialog.CommonTipDialog setNegativeText(@NotNull String negativeText) {
        this.negativeText = negativeText;
        return this;
    }
}
