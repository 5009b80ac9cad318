/*
 * Empty subclass that captures the List<? extends String> type so Gson can read a typed list of
 * strings.
 */
package app.download4;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StringListTypeToken extends TypeToken<List<? extends String>> {
}
