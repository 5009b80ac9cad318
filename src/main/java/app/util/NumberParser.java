/*
 * Parses numbers leniently, returning 0 for null, empty or unparsable text.
 */
package app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class NumberParser {

    static {
        new SimpleDateFormat("HH:mm");
    }

    public static float toFloat(String src) {
        if (TextUtils.isEmpty(src)) return 0;
        float value = 0;
        try {
            value = Float.parseFloat(src);
        } catch (Exception t) {
            // unparsable input yields 0
        }
        return value;
    }

    public static int toInt(String src) {
        if (TextUtils.isEmpty(src)) return 0;
        int value = 0;
        try {
            // Parses as a double, then truncates toward zero, so "3.9" gives 3 and "-3.9" gives
            // -3. Values out of int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
            value = (int) Double.parseDouble(src);
        } catch (Exception t) {
            // unparsable input yields 0
        }
        return value;
    }
}
