/*
 * Static string and date helpers. They offer a null-tolerant trim, an emptiness check that treats
 * null as empty, equality that is false whenever the first argument is null, and date printing
 * based on SimpleDateFormat.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式转换相关
 */
public class FormatUtils {

    public static String trimOrEmpty(String target) {
        if (target == null) {
            return "";
        }
        return target.trim();
    }

    /**
     * 判断两个字符串是否相等(字符串都不能为空)
     */
    public static boolean isEqual(String a, String b) {
        // A null a gives false even when b is also null.
        return a != null && a.equals(b);
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    // 设定日期转换的格式
    public static String formatDate(Date date, String formatStr) {
        // A new formatter is made on every call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
        return dateFormat.format(date);
    }

    private static final SimpleDateFormat HOUR_MINUTE = new SimpleDateFormat("HH:mm");

    // 获取格式化当前日期
    public static String formatNow() {
        // HH is the 24-hour field, so 13:05:00 prints as 13:05:00.
        return formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }


}
