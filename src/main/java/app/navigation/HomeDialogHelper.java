package app.navigation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.audioplayer.SharedPrefs;
import app.config3.ConfigManager;

// Помощник диалога Home: работа с конфигом и счётчиком показов.
public final class HomeDialogHelper {
    public static final HomeDialogHelper INSTANCE = new HomeDialogHelper();

    // Парсит строку даты в формате "yyyy-MM-dd HH:mm" в миллисекунды.
    public static final long parseDateTime(String dateTimeStr) {
        // Returns 0 on null or unparsable input, which cannot be told apart from the epoch.
        long time = 0L;
        try {
            // Locale.ENGLISH keeps parsing independent of the device locale. The time is still
            // read in the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            Date date = formatter.parse(dateTimeStr);
            if (date != null) {
                time = date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    // Формирует ключ для подсчёта показов за текущий день.
    public final String getDailyKey() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // Year and day-of-year are joined without separator or padding: day 7 gives the year
        // digits followed by "7". A new day uses a new key, so the count starts at 0.
        return "home_dialog_" + year + dayOfYear;
    }

    public final String getDeeplinkUrl() {
        return ConfigManager.INSTANCE.getSection("app_ui", "home_dialog_active")
                .getString("deeplink_url", "");
    }

    public final String getImageUrl() {
        return ConfigManager.INSTANCE.getSection("app_ui", "home_dialog_active")
                .getString("image_url", "");
    }

    // Записывает факт показа диалога: увеличивает счётчик за день.
    public final void incrementShowCount() {
        String key = getDailyKey();
        // A read followed by a write, not atomic with respect to concurrent callers.
        SharedPrefs.putInt2(key, SharedPrefs.getInt2(key, 0) + 1);
    }
}
