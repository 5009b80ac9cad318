/*
 * Shows a grey tip dialog with a title, a message and up to two buttons, whose texts and hide
 * flags come from the constructors. initView fills the views from the fields and wires both
 * buttons to the NormalClickListener. Each button calls the listener and then dismisses. Empty
 * texts leave the layout's own text in place, except an empty title, which hides the title view.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

@StabilityInferred(parameters = 0)
public final class GreyNormalTipDialog extends BaseDialog {
    private String title;
    private String msg;
    private NormalClickListener normalClickListener;

    private String positiveText;
    private String negativeText;
    private boolean isHideNegative;
    private boolean isHideTitle;

    public static final int $stable = 8;

    /**
     * The title starts as "", so a dialog built with only a message hides its title in initView.
     */
    public GreyNormalTipDialog(Context context) {
        super(context, 0, 0, 6, null);
        this.title = "";
    }

    /**
     * Leaves positiveText and negativeText null, so the buttons keep the layout's texts.
     */
    public GreyNormalTipDialog(Context context, String msg, NormalClickListener normalClickListener) {
        this(context);
        this.msg = msg;
        this.normalClickListener = normalClickListener;
    }

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public GreyNormalTipDialog(Context context, String title, String msg, NormalClickListener normalClickListener, String positiveText, String negativeText, boolean isHideNegative, boolean isHideTitle, int mask, DefaultConstructorMarker marker) {
        // Only bits 16 to 0x80 are checked, mapping to positiveText, negativeText, isHideNegative
        // and isHideTitle, while title, msg and the listener are always passed through. For
        // example, mask 0xC0 keeps the given texts and shows both the title and the negative
        // button.
        this(context, title, msg, normalClickListener, (mask & 16) != 0 ? null : positiveText, (mask & 0x20) != 0 ? null : negativeText,
                (mask & 0x40) != 0 ? false : isHideNegative, (mask & 0x80) != 0 ? false : isHideTitle);
    }

    public GreyNormalTipDialog(Context context, String title, String msg, NormalClickListener normalClickListener, String positiveText, String negativeText, boolean isHideNegative, boolean isHideTitle) {
        this(context);
        this.title = title;
        this.msg = msg;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.isHideNegative = isHideNegative;
        this.isHideTitle = isHideTitle;
        this.normalClickListener = normalClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_normal_tip_gray;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // An empty or null title makes the view GONE; isHideTitle is applied after this, so it
        // sets INVISIBLE even when this branch made the view GONE.
        if(!TextUtils.isEmpty(this.title)) {
            ((TextView)this.findViewById(R.id.tvTitle)).setText(this.title);
        }
        else {
            ((TextView)this.findViewById(R.id.tvTitle)).setVisibility(8);
        }

        if(!TextUtils.isEmpty(this.msg)) {
            TextView tvContent = (TextView)this.findViewById(R.id.tvContent);
            tvContent.setText(this.msg);
        }

        if(!TextUtils.isEmpty(this.positiveText)) {
            ((TextView)this.findViewById(R.id.tvPositive)).setText(this.positiveText);
        }

        if(!TextUtils.isEmpty(this.negativeText)) {
            ((TextView)this.findViewById(R.id.tvNegative)).setText(this.negativeText);
        }

        // Uses INVISIBLE rather than GONE, so the hidden button still takes its space in the
        // layout.
        if(this.isHideNegative) {
            ((TextView)this.findViewById(R.id.tvNegative)).setVisibility(4);
        }

        if(this.isHideTitle) {
            ((TextView)this.findViewById(R.id.tvTitle)).setVisibility(4);
        }

        ((TextView)this.findViewById(R.id.tvPositive)).setOnClickListener(v -> {
            // The listener is read at click time, so with a null listener the button still
            // dismisses the dialog.
            NormalClickListener normalClickListener = GreyNormalTipDialog.this.normalClickListener;
            if(normalClickListener != null) {
                normalClickListener.onConfirm();
            }

            GreyNormalTipDialog.this.dismiss();
        });
        ((TextView)this.findViewById(R.id.tvNegative)).setOnClickListener(v -> {
            NormalClickListener normalClickListener = GreyNormalTipDialog.this.normalClickListener;
            if(normalClickListener != null) {
                normalClickListener.onCancel();
            }

            GreyNormalTipDialog.this.dismiss();
        });
    }

    /**
     * Only the two buttons in this class call it: onConfirm from tvPositive and onCancel from
     * tvNegative, each just before dismissal.
     */
    public interface NormalClickListener {
        void onCancel();

        void onConfirm();

    }
}
