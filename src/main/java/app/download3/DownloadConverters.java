package app.download3;

import androidx.room.TypeConverter;

import app.download5.DownloadUrl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Stores a task's link and a header map as JSON text.
 */
public final class DownloadConverters {
    private static final Gson gson = new Gson();

    @TypeConverter
    public static String fromDownloadUrl(DownloadUrl downloadUrl) {
        return downloadUrl == null ? null : gson.toJson(downloadUrl);
    }

    @TypeConverter
    public static DownloadUrl toDownloadUrl(String json) {
        return json == null ? null : gson.fromJson(json, DownloadUrl.class);
    }

    @TypeConverter
    public static String fromHeaders(Map<String, String> headers) {
        return headers == null ? null : gson.toJson(headers);
    }

    @TypeConverter
    public static Map<String, String> toHeaders(String json) {
        return json == null ? null : gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
    }
}
