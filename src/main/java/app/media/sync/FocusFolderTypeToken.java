/*
 * Gson type token for reading the configured focus-folder pattern list.
 */
package app.media.sync;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class FocusFolderTypeToken extends TypeToken<List<? extends String>> {
}
