/*
 * Converts a map from string keys to string lists into Gson JSON text and back, for Room columns
 * such as translateLangMap. The static methods only forward to the Companion singleton, and each
 * conversion builds a new Gson.
 */
package com.raldebex.pl.ui.model;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubtitleTranslateConverter {
    public static final Companion Companion = new Companion(null);

    @TypeConverter
    public static final String converterTranslateLangMap(HashMap<String, List<String>> map) {
        return Companion.converterTranslateLangMap(map);
    }

    @TypeConverter
    public static final HashMap<String, List<String>> getTranslateLangMap(String json) {
        return Companion.getTranslateLangMap(json);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        @TypeConverter
        public final String converterTranslateLangMap(HashMap<String, List<String>> map) {
            // A null map fails this Kotlin check with an exception before Gson runs, so callers
            // must pass a map.
            Intrinsics.checkNotNullParameter(map, "map");
            String json = new Gson().toJson(map);
            Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(map)");
            return json;
        }

        @TypeConverter
        public final HashMap<String, List<String>> getTranslateLangMap(String json) {
            Intrinsics.checkNotNullParameter(json, "json");
            // The TypeToken keeps the generic map type, so Gson builds a HashMap whose values are
            // lists; JSON text of null would give null and fail the check below.
            Type mapType = new TypeToken<HashMap<String, List<? extends String>>>() {
            }.getType();
            Object map = new Gson().fromJson(json, mapType);
            Intrinsics.checkNotNullExpressionValue(map, "Gson().fromJson(json, mapType)");
            return (HashMap) map;
        }
    }
}
