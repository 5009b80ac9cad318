/*
 * Marks the first case-insensitive occurrence of a keyword in a text with a shared colour span.
 * setColor must run before highlight, because highlight throws a NullPointerException while no
 * span exists.
 */
package app.ads;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.Objects;

public class SearchHighlighter {
    public static ForegroundColorSpan highlightSpan;

    public static void setColor(int color) {
        highlightSpan = new ForegroundColorSpan(color);
    }

    public static SpannableStringBuilder highlight(String text, String keyword) {
        Objects.requireNonNull(highlightSpan, "Please call init()...");
        // Returns null instead of a builder when either string is null or empty.
        if (text == null || text.isEmpty() || keyword == null || keyword.isEmpty())
            return null;

        // Example: text "Hello World" and keyword "world" give start 6 and end 11, colouring
        // "World".
        int start = text.toLowerCase().indexOf(keyword.toLowerCase());
        int end = 0;
        if (start != -1) {
            end = start + keyword.length();
        } else {
            // 没有匹配到关键字时使用空区间
            start = 0;
        }

        SpannableStringBuilder spanned = new SpannableStringBuilder(text);
        try {
            spanned.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            // 忽略越界
        }

        return spanned;
    }
}
