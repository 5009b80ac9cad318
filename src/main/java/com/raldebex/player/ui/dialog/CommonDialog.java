/*
 * A two-button confirmation dialog with a title and content text. The button labels are replaced
 * only when non-empty text is given; otherwise the layout's own labels stay. Each button runs its
 * optional callback and then dismisses the dialog. The setters only change fields: text changes
 * made after initView do not reach the views, while callback changes do take effect, because the
 * handlers read the fields at click time.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

@StabilityInferred(parameters = 0)
public final class CommonDialog extends BaseDialog {
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private Function0<Unit> onLeftClickListener;
    private Function0<Unit> onRightClickListener;

    public CommonDialog(Context context, String title, String content, String leftText, String rightText, Function0<Unit> onLeftClickListener, Function0<Unit> onRightClickListener) {
        super(context, 0, 0, 6, null);
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.onLeftClickListener = onLeftClickListener;
        this.onRightClickListener = onRightClickListener;
    }

    /**
     * Everything is null, so the layout's default texts and buttons show, and both buttons only
     * dismiss until callbacks are set.
     */
    public CommonDialog(Context context) {
        this(context, null, null, null, null, null, null);
    }

    /**
     * Bits 2 to 64 null out title, content, leftText, rightText, the left callback and the right
     * callback in that order. For example, mask 96 (32 + 64) keeps all the texts but drops both
     * callbacks.
     */
    public CommonDialog(Context context, String title, String content, String leftText, String rightText, Function0 onLeftClickListener, Function0 onRightClickListener, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (String)null : title,
                (mask & 4) != 0 ? (String)null : content,
                (mask & 8) != 0 ? (String)null : leftText,
                (mask & 16) != 0 ? (String)null : rightText,
                (mask & 32) != 0 ? (Function0)null : onLeftClickListener,
                (mask & 64) != 0 ? (Function0)null : onRightClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        (( TextView)this.findViewById(R.id.tvTitle)).setText((CharSequence)this.title);
        (( TextView)this.findViewById(R.id.tvContent)).setText((CharSequence)this.content);
        // A null or empty leftText leaves the layout's cancel label in place; the right button
        // follows the same rule just below.
        if(!TextUtils.isEmpty((CharSequence)this.leftText)) {
            (( TextView)this.findViewById(R.id.tvCancel)).setText((CharSequence)this.leftText);
        }

        if(!TextUtils.isEmpty((CharSequence)this.rightText)) {
            (( TextView)this.findViewById(R.id.tvOK)).setText((CharSequence)this.rightText);
        }
        (( TextView)this.findViewById(R.id.tvOK)).setOnClickListener(view -> {
            // The listener is read when tapped, so a callback set after the dialog is shown is
            // still used.
            Function0<Unit> listener = CommonDialog.this.onRightClickListener;
            if (listener != null) {
                listener.invoke();
            }
            // The dialog is dismissed after the callback returns, and also when no callback is
            // set.
            CommonDialog.this.dismiss();
        });
        (( TextView)this.findViewById(R.id.tvCancel)).setOnClickListener(view -> {
            Function0<Unit> listener = CommonDialog.this.onLeftClickListener;
            if (listener != null) {
                listener.invoke();
            }

            // The left button follows the same order: callback first, then dismiss.
            CommonDialog.this.dismiss();
        });
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getLeftText() {
        return this.leftText;
    }

    public final void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public final String getRightText() {
        return this.rightText;
    }

    public final void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public final Function0<Unit> getOnLeftClickListener() {
        return this.onLeftClickListener;
    }

    public final void setOnLeftClickListener(Function0<Unit> onLeftClickListener) {
        this.onLeftClickListener = onLeftClickListener;
    }

    public final Function0<Unit> getOnRightClickListener() {
        return this.onRightClickListener;
    }

    public final void setOnRightClickListener(Function0<Unit> onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }
}
