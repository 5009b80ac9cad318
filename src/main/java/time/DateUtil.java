package time;

import java.util.Calendar;

/** Calendar day comparisons. */
public final class DateUtil {
    private DateUtil() {
    }

    /** Both fall on the same calendar day (same year and day of the year). */
    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
