package com.raldebex.fb.custom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The label of a feedback form field; a required field gets a red asterisk after its label.
 */
public class LableView extends AppCompatTextView {

    public LableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(String label, boolean required) {
        SpannableStringBuilder text = new SpannableStringBuilder(label);
        if (required) {
            text.append(" *");
            text.setSpan(new ForegroundColorSpan(Color.RED), text.length() - 1, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
