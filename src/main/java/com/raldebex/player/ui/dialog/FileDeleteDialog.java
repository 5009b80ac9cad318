/*
 * Adapts NormalTipDialog into a confirm dialog for deleting files, taking the texts and two Kotlin
 * callbacks in the constructor. The constructor maps rightText to the positive button and leftText
 * to the negative one. It also registers a click listener that forwards confirm and cancel to
 * onDoneListener and onCancelListener. The listeners are read through their getters at click time,
 * so replacing them later with the setters still takes effect, while isShowRight is applied when
 * initView runs.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.NormalTipDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

@StabilityInferred(parameters = 0)
public final class FileDeleteDialog extends NormalTipDialog {
    private Function0<Unit> onDoneListener;
    private Function0<Unit> onCancelListener;
    private String leftText;
    private String rightText;
    private boolean isShowRight;

    public static final int $stable = 8;

    /**
     * Full constructor; the shorter ones fill isShowRight with true and title with "".
     */
    public FileDeleteDialog(Context context, CharSequence msg, CharSequence subMsg, Function0<Unit> onDoneListener, Function0<Unit> onCancelListener, String leftText, String rightText, boolean isShowRight, String title) {
        super(context);
        this.onDoneListener = onDoneListener;
        this.onCancelListener = onCancelListener;
        this.leftText = leftText;
        this.rightText = rightText;
        this.isShowRight = isShowRight;
        this.setTitle(title);
        this.setMsg(msg);
        this.setSubMsg(subMsg);
        // The button texts are handed over only here; setLeftText and setRightText later change
        // the fields but do not call setNegativeText or setPositiveText again.
        this.setPositiveText(this.rightText);
        this.setNegativeText(this.leftText);
        this.setNormalClickListener(new NormalTipDialog.NormalClickListener() {
            @Override
            public void onConfirm() {
                // Either listener may be null, in which case the click does only what
                // NormalTipDialog itself does.
                Function0<Unit> onDoneListener = FileDeleteDialog.this.getOnDoneListener();
                if(onDoneListener != null) {
                    onDoneListener.invoke();
                }
            }

            @Override
            public void onCancel() {
                Function0<Unit> onCancelListener = FileDeleteDialog.this.getOnCancelListener();
                if(onCancelListener != null) {
                    onCancelListener.invoke();
                }
            }
        });
    }

    public FileDeleteDialog(Context context, CharSequence msg, CharSequence subMsg, Function0<Unit> onDoneListener, Function0<Unit> onCancelListener, String leftText, String rightText) {
        this(context, msg, subMsg, onDoneListener, onCancelListener, leftText, rightText, true, "");
    }

    public FileDeleteDialog(Context context, CharSequence msg, CharSequence subMsg, Function0<Unit> onDoneListener, Function0<Unit> onCancelListener, String leftText, String rightText, boolean isShowRight) {
        this(context, msg, subMsg, onDoneListener, onCancelListener, leftText, rightText, isShowRight, "");
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public FileDeleteDialog(Context context, CharSequence msg, CharSequence subMsg, Function0 onDoneListener, Function0 onCancelListener, String leftText, String rightText, boolean isShowRight, String title, int mask, DefaultConstructorMarker marker) {
        // Bits 0x4 to 0x100 map in order to subMsg, onDoneListener, onCancelListener, leftText,
        // rightText, isShowRight and title, while context and msg are always passed through. For
        // example, mask 0x180 keeps the given texts and listeners but forces isShowRight to true
        // and title to "".
        this(context, msg, (mask & 4) != 0 ? null : subMsg, (mask & 8) != 0 ? null : onDoneListener, (mask & 0x10) != 0 ? null : onCancelListener,
                (mask & 0x20) != 0 ? null : leftText, (mask & 0x40) != 0 ? null : rightText, (mask & 0x80) != 0 ? true : isShowRight,
                (mask & 0x100) != 0 ? "" : title);
    }

    public final String getLeftText() {
        return this.leftText;
    }

    public final Function0<Unit> getOnCancelListener() {
        return this.onCancelListener;
    }

    public final Function0<Unit> getOnDoneListener() {
        return this.onDoneListener;
    }

    public final String getRightText() {
        return this.rightText;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        TextView positiveView = (TextView)this.findViewById(R.id.tvPositive);
        if(positiveView != null) {
            // Sets VISIBLE or GONE, so a hidden positive button takes no space; a layout without
            // tvPositive is left alone.
            positiveView.setVisibility((this.isShowRight ? 0 : 8));
        }
    }

    public final boolean isShowRight() {
        return this.isShowRight;
    }

    public final void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public final void setOnCancelListener(Function0<Unit> onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public final void setOnDoneListener(Function0<Unit> onDoneListener) {
        this.onDoneListener = onDoneListener;
    }

    public final void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * Changes the button only if called before initView runs.
     */
    public final void setShowRight(boolean isShowRight) {
        this.isShowRight = isShowRight;
    }
}
