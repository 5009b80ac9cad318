/*
 * Wraps a whole string in spans for the red_text colour and a 14 sp absolute size, both covering
 * index 0 to its length. The colour is read through the app-wide context at call time.
 */
package app.download2;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.raldebex.app.R;

import app.util2.DensityUtils;

import app.context.AppContext;

import kotlin.jvm.internal.Intrinsics;

public final class HighlightTextUtils {
    public static final SpannableString toHighlight(String string) {
        Intrinsics.checkNotNullParameter(string, "<this>");
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(AppContext.getContext().getResources().getColor(R.color.red_text)), 0, string.length(), 17);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(14)), 0, string.length(), 17);
        return spannableString;
    }
};
