package utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Day arithmetic for the ad frequency rules, in the device's time zone. */
object TimeUtils {
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    fun isToday(time: Long): Boolean {
        val then = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    /** Whole days from the given time to now; 0 for a time not yet recorded. */
    fun daysSince(time: Long): Long = if (time <= 0) 0 else (System.currentTimeMillis() - time) / DAY_MILLIS

    fun formatTime(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))
}
