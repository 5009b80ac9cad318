/*
 * Applies a Typeface object, rather than a font family name, to a span of text. Both the measuring
 * pass and the drawing pass hand the span's typeface to applyTypeface. That method puts it on the
 * paint and fakes any bold or italic the previous typeface had but the new one lacks.
 */
package com.raldebex.bs.widget.textview.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.Nullable;

public class QMUICustomTypefaceSpan extends TypefaceSpan {
    @Nullable
    public Typeface typeface;

    public static void applyTypeface(Paint paint, @Nullable Typeface newType) {
        // A null typeface leaves the paint completely unchanged.
        if (newType == null) {
            return;
        }
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as plain style 0, so nothing is faked.
        int oldStyle = old == null ? 0 : old.getStyle();
        // Styles the old typeface had but the new one lacks are simulated on the paint
        int fake = oldStyle & (~newType.getStyle());
        // Example: an old BOLD_ITALIC (3) and a new ITALIC (2) give fake = 3 & ~2 = 1, so only
        // fake bold is switched on.
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(newType);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }

    public static final Creator<QMUICustomTypefaceSpan> CREATOR = new Creator<QMUICustomTypefaceSpan>() {
        @Override
        public QMUICustomTypefaceSpan createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public QMUICustomTypefaceSpan[] newArray(int size) {
            return new QMUICustomTypefaceSpan[size];
        }
    };

    protected QMUICustomTypefaceSpan() {
        // Passes a null family name, because the typeface field decides what is rendered.
        super((String)null);
    }
}
