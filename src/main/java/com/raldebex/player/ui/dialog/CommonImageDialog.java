/*
 * Shows a dialog fragment with an optional top image, an optional message and two buttons, all set
 * through chained setters before it is shown. The setters only store values in fields. initView
 * then copies them into the inflated layout and wires both buttons, and each button runs its
 * stored callback and then dismisses. onDismiss runs the dismiss listener after any dismissal, so
 * a button tap fires its own callback first and the dismiss listener second.
 */
package com.raldebex.player.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.raldebex.pl.base.dialog.BaseDialogFragment;

@StabilityInferred(parameters = 0)
public final class CommonImageDialog extends BaseDialogFragment {
    public static final int $stable = 8;
    /**
     * Boxed so that null can mean no image was chosen; in that case ivTop keeps whatever the
     * layout gives it.
     */
    private @DrawableRes
    Integer resId;
    private String content;
    private kotlin.jvm.functions.Function0<Unit> positiveClickCallback;
    private kotlin.jvm.functions.Function0<Unit> negativeClickCallback;
    private kotlin.jvm.functions.Function0<Unit> dismissListener;

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public int getLayoutId() {
        return com.raldebex.app.R.layout.dialog_image_common;
    }

    /**
     * Fields are read once here, so setters called after this has run change the fields but not
     * the views on screen.
     */
    @Override
    public void initView(@Nullable Bundle bundle) {
        ((TextView) (getView() == null ? null : getView().findViewById(com.raldebex.app.R.id.tvPositive))).setOnClickListener((v) -> {
            // The field is read at tap time, so a callback set after the view was built still
            // runs; a null callback just goes straight to dismissing.
            if (this.positiveClickCallback != null) {
                this.positiveClickCallback.invoke();
            }

            this.dismiss();
        });
        ((TextView) (getView() == null ? null : getView().findViewById(com.raldebex.app.R.id.tvNegative))).setOnClickListener((v) -> {
            if (this.negativeClickCallback != null) {
                this.negativeClickCallback.invoke();
            }

            this.dismiss();
        });
        if (resId != null) {
            @DrawableRes int resIdv = resId;
            ((ImageView) (getView() == null ? null : getView().findViewById(com.raldebex.app.R.id.ivTop))).setImageResource(resIdv);
        }
        // A null message leaves the layout's text alone, while an empty string replaces it with
        // nothing.
        String contentv = content;
        if (contentv != null) {
            ((TextView) (getView() == null ? null : getView().findViewById(com.raldebex.app.R.id.tvContent))).setText(contentv);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // A show requested after the manager saved its state, or once it is destroyed, is silently
        // dropped, so no callback or dismiss listener will ever fire for it.
        if(!manager.isDestroyed() && !manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }

    public final CommonImageDialog positiveClick(kotlin.jvm.functions.Function0<Unit> positiveClickCallback) {
        this.positiveClickCallback = positiveClickCallback;
        return this;
    }

    public final CommonImageDialog negativeClick(kotlin.jvm.functions.Function0<Unit> negativeClickCallback) {
        this.negativeClickCallback = negativeClickCallback;
        return this;
    }

    public final CommonImageDialog setImageResourse(@DrawableRes int drawable) {
        this.resId = drawable;
        return this;
    }

    public final CommonImageDialog setContent(@NonNull String content) {
        this.content = content;
        return this;
    }

    public final CommonImageDialog setOnDismissListener(@NonNull Function0<Unit> dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base dismissal runs first, then the listener; it also runs after the dismiss calls
        // made by both buttons.
        super.onDismiss(dialog);
        if(dismissListener != null) {
            dismissListener.invoke();
        }
    }
}
