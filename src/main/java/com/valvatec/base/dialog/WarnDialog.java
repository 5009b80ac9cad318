/*
 * A configurable warning dialog: the chained setters store texts, colours, callbacks, checked
 * state and cancelability in fields and return the same instance. Nothing is shown until the
 * fragment's view exists, so those setters must run before the dialog is shown. onViewCreated
 * wires the click listeners and applies cancelability, then onActivityCreated copies the stored
 * fields into the dialog_warning layout. Title, buttons, info line and checkbox are hidden when
 * their text is null or empty. Button clicks dismiss the dialog and then pass the clicked view to
 * the stored callback, while checkbox clicks flip the check, mirror it into isChecked and report
 * it.
 */
package com.valvatec.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import kotlin.Unit;

import com.raldebex.app.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class WarnDialog extends BaseDialog {
    /**
     * A null or empty value in any of these text fields hides the matching view when
     * onActivityCreated runs.
     */
    private String titleText;
    private String positiveText;
    private String negativeText;
    private String checkBoxText;
    /**
     * Unlike the other texts, the content is written to the layout even when null, which leaves
     * the content view empty.
     */
    private CharSequence contentText;
    private String infoText;
    /**
     * Null means the content keeps the colour from the layout, and only a colour passed to
     * setContentColor overrides it.
     */
    private Integer contentColor;
    public Function1<? super View, Unit> positiveCallback;
    public Function1<? super View, Unit> negativeCallback;
    public Function2<? super View, ? super Boolean, Unit> checkedChangeCallback;
    /**
     * Holds the checkbox state both before display, when it seeds the view, and after each click,
     * so callers can still read it once the dialog is dismissed.
     */
    public boolean isChecked;
    /**
     * Defaults to false, so the dialog cannot be cancelled by back press or an outside touch
     * unless setCanCancel(true) is called.
     */
    private boolean canCancelable;

    public final boolean isChecked() {
        return this.isChecked;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // For example, setPositiveButton(null) or setPositiveButton("") leaves only the other
        // controls, because the positive button becomes GONE.
        if (this.positiveText == null || this.positiveText.length() == 0) {
            TextView positive = (TextView) this.getView().findViewById(R.id.dialog_positive);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(positive, "dialog_positive");
            positive.setVisibility(View.GONE);
        } else {
            TextView positive = (TextView) this.getView().findViewById(R.id.dialog_positive);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(positive, "dialog_positive");
            positive.setVisibility(View.VISIBLE);
            TextView pos = (TextView) this.getView().findViewById(R.id.dialog_positive);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pos, "dialog_positive");
            pos.setText(this.positiveText);
        }

        if (this.negativeText == null || this.negativeText.length() == 0) {
            TextView negative = (TextView) this.getView().findViewById(R.id.dialog_negative);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(negative, "dialog_negative");
            negative.setVisibility(View.GONE);
        } else {
            TextView negative = (TextView) this.getView().findViewById(R.id.dialog_negative);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(negative, "dialog_negative");
            negative.setVisibility(View.VISIBLE);

            negative = (TextView) this.getView().findViewById(R.id.dialog_negative);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(negative, "dialog_negative");
            negative.setText(this.negativeText);
        }

        if (this.titleText == null || this.titleText.length() == 0) {
            TextView title = (TextView) this.getView().findViewById(R.id.dialog_title);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "dialog_title");
            title.setVisibility(View.GONE);
        } else {
            TextView title = (TextView) this.getView().findViewById(R.id.dialog_title);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "dialog_title");
            title.setVisibility(View.VISIBLE);

            title = (TextView) this.getView().findViewById(R.id.dialog_title);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "dialog_title");
            title.setText(this.titleText);
        }

        TextView content = (TextView) this.getView().findViewById(R.id.dialog_content);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(content, "dialog_content");
        // The content is set without an empty check, so a dialog with no content still shows the
        // content view, just without text.
        content.setText(this.contentText);
        // The colour is applied only when one was set, and the ARGB value is unboxed for
        // setTextColor.
        if (this.contentColor != null) {
            content = (TextView) this.getView().findViewById(R.id.dialog_content);
            if (this.contentColor == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }

            content.setTextColor(this.contentColor);
        }

        if (this.infoText != null && this.infoText.length() != 0) {
            TextView info = (TextView) this.getView().findViewById(R.id.dialog_info);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(info, "dialog_info");
            info.setVisibility(View.VISIBLE);
            info = (TextView) this.getView().findViewById(R.id.dialog_info);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(info, "dialog_info");
            info.setText(this.infoText);
        } else {
            TextView info = (TextView) this.getView().findViewById(R.id.dialog_info);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(info, "dialog_info");
            info.setVisibility(View.GONE);
        }

        // The checkbox becomes visible only when it has a label, but its checked state is still
        // applied below even when it is hidden.
        if (this.checkBoxText != null && this.checkBoxText.length() != 0) {
            CheckedTextView checkbox = (CheckedTextView) this.getView().findViewById(R.id.dialog_checkbox);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(checkbox, "dialog_checkbox");
            checkbox.setVisibility(View.VISIBLE);
            checkbox = (CheckedTextView) this.getView().findViewById(R.id.dialog_checkbox);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(checkbox, "dialog_checkbox");
            checkbox.setText(this.checkBoxText);
        } else {
            CheckedTextView checkbox = (CheckedTextView) this.getView().findViewById(R.id.dialog_checkbox);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(checkbox, "dialog_checkbox");
            checkbox.setVisibility(View.GONE);
        }

        CheckedTextView checkbox = (CheckedTextView) this.getView().findViewById(R.id.dialog_checkbox);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(checkbox, "dialog_checkbox");
        // Seeds the view from the field, so setChecked(true) before showing makes the box start
        // checked.
        checkbox.setChecked(this.isChecked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_warning, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        TextView positive = (TextView) this.getView().findViewById(R.id.dialog_positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The dismiss comes before the callback, and dismissAllowingStateLoss does not
                // throw when the host state was already saved, so a click late in the lifecycle
                // still closes the dialog.
                WarnDialog.this.dismissAllowingStateLoss();
                Function1<? super View, Unit> positiveCallback = WarnDialog.this.positiveCallback;
                if (positiveCallback != null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                    positiveCallback.invoke(it);
                }
            }
        });
        TextView negative = (TextView) this.getView().findViewById(R.id.dialog_negative);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                WarnDialog.this.dismissAllowingStateLoss();
                Function1<? super View, Unit> negativeCallback = WarnDialog.this.negativeCallback;
                if (negativeCallback != null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                    negativeCallback.invoke(it);
                }
            }
        });
        // CheckedTextView does not toggle itself when clicked, so this listener reads the current
        // state and writes its inverse.
        CheckedTextView cb = (CheckedTextView) this.getView().findViewById(R.id.dialog_checkbox);
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CheckedTextView cb = (CheckedTextView) WarnDialog.this.getView().findViewById(R.id.dialog_checkbox);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cb, "dialog_checkbox");
                CheckedTextView dialog_checkbox = (CheckedTextView) WarnDialog.this.getView().findViewById(R.id.dialog_checkbox);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dialog_checkbox, "dialog_checkbox");
                cb.setChecked(!dialog_checkbox.isChecked());
                cb = (CheckedTextView) WarnDialog.this.getView().findViewById(R.id.dialog_checkbox);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cb, "dialog_checkbox");
                // Copies the new state into the public field before notifying, so a callback that
                // reads isChecked() sees the updated value.
                WarnDialog.this.isChecked = cb.isChecked();
                Function2<? super View, ? super Boolean, Unit> checkedChangeCallback = WarnDialog.this.checkedChangeCallback;
                if (checkedChangeCallback != null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                    cb = (CheckedTextView) WarnDialog.this.getView().findViewById(R.id.dialog_checkbox);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(cb, "dialog_checkbox");
                    // The callback receives the state after the toggle; for example, clicking an
                    // unchecked box passes true.
                    checkedChangeCallback.invoke(it, cb.isChecked());
                }
            }
        });
        // Cancelability is read only here, so calling setCanCancel after the view is created does
        // not change the dialog that is already showing.
        this.setCancelable(this.canCancelable);
    }

    public final WarnDialog setTitle(String text) {
        // The text setters reject null through the Kotlin null check; to hide a view, pass an
        // empty string instead.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        this.titleText = text;
        return this;
    }

    public final WarnDialog setContent(CharSequence text) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        this.contentText = text;
        return this;
    }

    public final WarnDialog setContentColor(int textColor) {
        // The int is boxed, which makes the field non-null, so the colour is applied on the next
        // onActivityCreated.
        this.contentColor = textColor;
        return this;
    }

    public final WarnDialog setInfo(String text) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        this.infoText = text;
        return this;
    }

    public final WarnDialog setCheckboxText(String text) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        this.checkBoxText = text;
        return this;
    }

    public final WarnDialog setPositiveButton(String text) {
        // Accepts null without a check, and null hides the positive button.
        this.positiveText = text;
        return this;
    }

    public final WarnDialog setNegativeButton(String text) {
        // Accepts null without a check, and null hides the negative button.
        this.negativeText = text;
        return this;
    }

    public final WarnDialog setPositiveClick(Function1<? super View, Unit> callback) {
        this.positiveCallback = callback;
        return this;
    }

    public final WarnDialog setNegativeClick(Function1<? super View, Unit> callback) {
        this.negativeCallback = callback;
        return this;
    }

    public final WarnDialog setCheckChangeListener(Function2<? super View, ? super Boolean, Unit> callback) {
        this.checkedChangeCallback = callback;
        return this;
    }

    public final WarnDialog setCanCancel(boolean canCancel) {
        this.canCancelable = canCancel;
        return this;
    }

    public final WarnDialog setChecked(boolean checked) {
        // Sets only the initial state; the view picks it up in onActivityCreated.
        this.isChecked = checked;
        return this;
    }
}
