/*
 * Static helpers that read dimension and colour resources through the app-wide context, and that
 * compare or format millisecond timestamps in the device's default calendar and time zone. The
 * *Defaults variants take a bit mask. When bit 1 is set, the second timestamp is replaced with the
 * current time before the call is delegated.
 */
package app.download2;

import app.context.AppContext;

import colors.ColorUtils;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateTimeUtils {

    /**
     * Resolved against AppContext, so the application context must already be set when this is
     * called.
     */
    public static final int getDimensionPixelOffset(int resId) {
        return AppContext.getContext().getResources().getDimensionPixelOffset(resId);
    }

    public static final boolean isAfter(long time, long other) {
        return time > other;
    }

    /**
     * One Calendar is reused, so the first date's year, month and day are read out before it is
     * reset to other. Two times two minutes apart across midnight (23:59 and 00:01 the next day)
     * give false.
     */
    public static final boolean isSameDay(long time, long other) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        instance.setTimeInMillis(other);
        return year == instance.get(Calendar.YEAR) && month == instance.get(Calendar.MONTH) && day == instance.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The colour of a colour resource, from the current skin when it has one.
     */
    public static final int getScaledPixels(int colorRes) {
        return ColorUtils.getColor(AppContext.getContext(), colorRes);
    }

    public static final int resolveDimen(int value) {
        return ColorUtils.resolveDimen(AppContext.getContext(), value);
    }

    /**
     * The fixed pattern uses 24-hour hours in the default time zone. Locale.US keeps the digits
     * and separators independent of the device language.
     */
    public static final String formatDateTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        String format = simpleDateFormat.format(instance.getTime());
        Intrinsics.checkNotNullExpressionValue(format, "format.format(calendar.time)");
        return format;
    }

    /**
     * With mask bit 1 set, other becomes now, so the result is true only when time lies in the
     * future.
     */
    public static final boolean isAfterDefaults(long time, long other, int mask, Object marker) {
        if ((mask & 1) != 0) {
            other = System.currentTimeMillis();
        }
        return isAfter(time, other);
    }

    /** Whether time falls on today's date: daily counts and sign-ins hold only while it does. */
    public static final boolean isValid(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /** Whether a (server) timestamp falls on today's date on this device. */
    public static final boolean isValidTimestamp(long time) {
        return isValid(time);
    }

    /**
     * With mask bit 1 set, this asks whether time falls on today's date, the same as isValid.
     */
    public static final boolean isSameDayDefaults(long time, long other, int mask, Object marker) {
        if ((mask & 1) != 0) {
            other = System.currentTimeMillis();
        }
        return isSameDay(time, other);
    }
};
