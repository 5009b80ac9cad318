/*
 * Formats a millisecond timestamp, or the current time, with a SimpleDateFormat pattern. The
 * formatter is built fresh on each call and uses the default locale and time zone.
 */
package app.util2;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtils {

    @Nullable
    public static String formatTime(long milliSecond, String formatPattern) {
        // An invalid pattern throws IllegalArgumentException, which is printed and turned into
        // null.
        try {
            return new SimpleDateFormat(formatPattern).format(new Date(milliSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static String formatCurrentTime(String formatPattern) {

        try {
            return new SimpleDateFormat(formatPattern).format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
