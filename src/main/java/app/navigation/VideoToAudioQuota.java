/*
 * Enforces a daily limit on video-to-audio conversions with a counter and a day stamp kept in
 * Prefs. canConvert counts each attempt, reads the limit from the "buss"/"ad" config and lets
 * premium users past it.
 */
package app.navigation;

import java.util.Calendar;

import app.billing.BillingManager;
import app.config3.ConfigManager;
import app.config3.ConfigSection;
import app.util.Prefs;

public final class VideoToAudioQuota {
    public static final VideoToAudioQuota INSTANCE = new VideoToAudioQuota();

    public static final String DAY_KEY = "key_video_to_audio_day";
    public static final String COUNT_KEY = "key_video_to_audio_num";

    /**
     * Static, so the last config value carries over between calls and serves as the default when
     * save_audio_time is absent.
     */
    public static int maxCount = 1;

    // Увеличивает дневной счётчик действия (видео→аудио) и возвращает актуальное значение; при смене дня счётчик сбрасывается.
    public final int incrementDailyCount(String dayKey, String countKey) {
        long lastDayMillis = Prefs.getLong(dayKey);
        Calendar savedDayCal = Calendar.getInstance();
        savedDayCal.setTimeInMillis(lastDayMillis);

        Calendar todayCal = Calendar.getInstance();
        // Same day means the same calendar year and day of year in the device's default time zone.
        boolean isSameDay = todayCal.get(Calendar.YEAR) == savedDayCal.get(Calendar.YEAR)
                && todayCal.get(Calendar.DAY_OF_YEAR) == savedDayCal.get(Calendar.DAY_OF_YEAR);

        // A new day stores the current time and zeroes the counter before this call's increment,
        // so the first call of a day returns 1.
        if (!isSameDay) {
            Prefs.putLong3(dayKey, System.currentTimeMillis());
            Prefs.putInt3(countKey, 0);
        }

        int count = Prefs.getIntOrDefault(countKey, 0) + 1;
        Prefs.putInt3(countKey, count);
        return count;
    }

    public final boolean canConvert() {
        // The count rises before the limit check, so refused attempts still raise it. Example:
        // with a limit of 1, the first call gives 1 and passes, and the second gives 2 and needs
        // premium.
        int count = incrementDailyCount(DAY_KEY, COUNT_KEY);
        ConfigSection section = ConfigManager.INSTANCE.getSection("buss", "ad");
        maxCount = section.getInt("save_audio_time", maxCount);

        if (count <= maxCount) {
            return true;
        }

        return BillingManager.INSTANCE.hasPremiumAccess();
    }
}
