/*
 * Formats times as text: two-digit padding, a full date-time in the default locale and time zone,
 * and a clock-style duration.
 */
package app.media.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeFormat {

    /**
     * Values 0 to 9 get a leading zero, values of 10 and up are returned as they are, and negative
     * values give "".
     */
    public static String padTwoDigits(int n) {

        if (n >= 0 && n < 10) {
            return "0" + n;
        }

        if (n < 10) {
            return "";
        }

        return "" + n;
    }

    public static String formatDateTime(long mills) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return dateFormat.format(new Date(mills));
    }

    /**
     * 将毫秒转换成 00:00:00
     *
     * @param mills 毫秒
     * @return 00:00:00
     */
    public static String formatDuration(long mills) {
        if (mills < 0) return "";

        if (mills == 0) return "00:00";

        // For example, 3,725,000 ms gives 3725 s, so sec 5, minutes 62, min 2 and hour 1, shown as
        // "01:02:05"; the hour part appears only when it is non-zero.
        int totalSecond = (int) (mills / 1000);

        int sec = totalSecond % 60;

        int min = 0;
        int hour = 0;
        long minutes = mills / 1000 / 60;
        if (minutes > 0) {
            min = (int) minutes % 60;
            hour = (int) minutes / 60;
        }

        if (hour > 0) {
            return padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
        } else if (min > 0) {
            return padTwoDigits(min) + ":" + padTwoDigits(sec);
        } else {
            // Any positive duration under one second rounds down to 0 s here and is shown as
            // "00:01".
            String sSec = padTwoDigits(sec);
            if ("00".equals(sSec)) {//"00:00" 改为 "00:01"
                return "00:01";
            }
            return "00:" + sSec;
        }
    }

}
