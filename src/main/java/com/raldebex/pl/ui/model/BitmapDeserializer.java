/*
 * Gson adapter that turns a Bitmap into a JSON string holding its PNG bytes in Base64 and turns
 * such a string back into a Bitmap; SiteInfoConverter registers it for Bitmap fields.
 */
package com.raldebex.pl.ui.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapDeserializer implements JsonDeserializer<Bitmap>, JsonSerializer<Bitmap> {
    @Override // com.google.gson.JsonDeserializer
    public Bitmap deserialize(JsonElement element, Type type, JsonDeserializationContext deserializationContext) throws JsonParseException {
        Intrinsics.checkNotNullParameter(element, "element");
        // Flag 0 is Base64.DEFAULT, the same flag serialize uses, so both directions agree; if the
        // decoded bytes are not an image, decodeByteArray returns null and the check below throws.
        byte[] decodedString = Base64.decode(element.getAsString(), 0);
        Intrinsics.checkNotNullExpressionValue(decodedString, "decode(element.asString, Base64.DEFAULT)");
        Bitmap it = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        Intrinsics.checkNotNullExpressionValue(it, "decodeByteArray(decodedS\u2026g, 0, decodedString.size)");
        return it;
    }

    @Override // com.google.gson.JsonSerializer
    public JsonElement serialize(Bitmap src, Type type, JsonSerializationContext context) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A null bitmap writes nothing, so the JSON value is the Base64 of zero bytes; PNG is
        // lossless, so the 100 only fills the quality argument.
        if (src != null) {
            src.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        byte[] b = stream.toByteArray();
        Intrinsics.checkNotNullExpressionValue(b, "byteArrayBitmapStream.toByteArray()");
        String temp = Base64.encodeToString(b, 0);
        Intrinsics.checkNotNullExpressionValue(temp, "encodeToString(b, Base64.DEFAULT)");
        return new JsonPrimitive(temp);
    }
}
