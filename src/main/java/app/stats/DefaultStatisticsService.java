package app.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import prefs.StatisticsService;

/**
 * Files the app's logs under its package name and install channel; a device's sampling bucket
 * follows its Android id, else an id kept in the app's preferences.
 */
public class DefaultStatisticsService implements StatisticsService {
    private final Context context;
    private final String channel;

    public DefaultStatisticsService(Context context, String channel) {
        this.context = context.getApplicationContext();
        this.channel = channel;
    }

    @Override
    public String getAppKey() {
        return context.getPackageName();
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getPrimaryId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public synchronized String getFallbackId() {
        SharedPreferences prefs = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
        String id = prefs.getString("fallback_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("fallback_id", id).apply();
        }
        return id;
    }
}
