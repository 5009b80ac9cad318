/*
 * Gson type token describing a list of strings, read as the black_list setting.
 */
package app.navigation;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class BlackListToken extends TypeToken<List<? extends String>> {}
