package com.raldebex.pl.ui.model;

import android.graphics.Bitmap;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

/**
 * Room converter that stores SiteInfo as JSON, with any Bitmap fields going through
 * BitmapDeserializer. The icon is transient (a Bitmap is not Serializable), so only static fields
 * are left out here. Null maps to null in both directions.
 */
public final class SiteInfoConverter {
    private final Gson gson;

    public SiteInfoConverter() {
        Gson creates = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC)
                .registerTypeAdapter(Bitmap.class, new BitmapDeserializer()).create();
        this.gson = creates;
    }

    @TypeConverter
    public final String fromSiteInfo(SiteInfo siteInfo) {
        if (siteInfo == null) {
            return null;
        }
        String json = this.gson.toJson(siteInfo);
        return json;
    }

    @TypeConverter
    public final SiteInfo toSiteInfo(String siteInfoJson) {
        if (siteInfoJson == null) {
            return null;
        }
        return this.gson.fromJson(siteInfoJson, SiteInfo.class);
    }
}
