package app.util2;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Gson shared by the app; parsing failures give null instead of throwing.
 */
public final class JsonUtils {
    public static final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** A Map with the given key and value types. */
    public static <T extends Map<?, ?>> T fromJson(String json, Class<?> keyType, Class<?> valueType) {
        Type type = TypeToken.getParameterized(Map.class, keyType, valueType).getType();
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static <T> List<T> parseJsonList(String json, Class<T> itemType) {
        Type type = TypeToken.getParameterized(List.class, itemType).getType();
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
