/*
 * Gson type token for reading the configured file-system name list.
 */
package app.media.sync;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class FileSystemTypeToken extends TypeToken<List<? extends String>> {
}
