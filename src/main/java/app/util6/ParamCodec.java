/*
 * Converts between string maps and two encodings: separator-delimited key/value text and JSON
 * objects. The parsers optionally URL-decode each value and then pass it through applyDecoders,
 * where the first Option whose name prefixes the value may replace it. Entries with an empty key
 * or value are skipped both when parsing and when writing out.
 */
package app.util6;

import android.text.TextUtils;

import app.contract.Option;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamCodec {
    public static boolean isPlainValue(String value) {
        return !TextUtils.isEmpty(value) && !value.contains("=");
    }

    public static String join(Map<String, String> params, String prefix, char pairSeparator, char keySeparator) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        // The builder stays null until the first non-empty pair, so separators appear only between
        // pairs and an all-empty map yields "" with no prefix. For example, {a=1, b="", c=3} with
        // '&', '=' and prefix "?" gives "?a=1&c=3".
        StringBuilder builder = null;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                if (builder == null) {
                    builder = new StringBuilder();
                } else {
                    builder.append(pairSeparator);
                }
                builder.append(entry.getKey());
                builder.append(keySeparator);
                builder.append(entry.getValue());
            }
        }

        if (builder != null && !TextUtils.isEmpty(prefix)) {
            builder.insert(0, prefix);
        }

        return builder == null ? "" : builder.toString();
    }

    public static Map<String, String> parseKeyValues(
        String encoded,
        char pairSeparator,
        char keySeparator,
        boolean needDecode,
        List<Option> options
    ) {
        // Returns null, not an empty map, for empty input and for input that contains no key
        // separator.
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }

        int index;
        int pairIndex;

        index = encoded.indexOf(keySeparator);
        pairIndex = encoded.indexOf(pairSeparator);
        if (index < 0) {
            return null;
        }

        List<String> parts = new ArrayList<>();
        // A pair separator at index 0 leaves the whole string as one part. String.split treats the
        // separator as a regular expression and drops trailing empty parts.
        if (pairIndex > 0) {
            parts.addAll(Arrays.asList(encoded.split(String.valueOf(pairSeparator))));
        } else {
            parts.add(encoded);
        }

        Map<String, String> values = new LinkedHashMap<>();
        for (String part : parts) {
            index = part.indexOf(keySeparator);
            // Skips a part whose key separator is missing, first or last. With '&' and '=',
            // "a=1&=2&b=&c" gives {a=1}. Only the first key separator splits a part, so "k=v=w"
            // gives the value "v=w".
            if (index <= 0 || index == part.length() - 1) {
                continue;
            }

            String key = part.substring(0, index);
            String value = part.substring(index + 1);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (needDecode) {
                    value = urlDecode(value);
                }
                value = applyDecoders(value, options);
                // Keys are lowercased, so a later part whose key differs only in case overwrites
                // an earlier one. LinkedHashMap keeps the order in which each key was first
                // inserted.
                values.put(key.toLowerCase(), value);
            }
        }

        return values;
    }

    public static Map<String, String> parseJson(String jsonParams, boolean needDecode, List<Option> options) {
        Map<String, String> map = null;

        try {
            // Malformed JSON leaves the map null. If getString throws partway through, the loop
            // stops and the entries added so far are returned. Unlike parseKeyValues, keys keep
            // their original case.
            JSONObject json = new JSONObject(jsonParams);
            String key;
            String value;
            Iterator<?> iterator = json.keys();
            map = new HashMap<>();

            while (iterator.hasNext()) {
                key = iterator.next().toString();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                value = json.getString(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                if (needDecode) {
                    value = urlDecode(value);
                }
                value = applyDecoders(value, options);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    public static String toJson(Map<String, String> params) {
        // Returns "" rather than "{}" for a null or empty map; a map whose entries are all empty
        // still yields "{}".
        if (params == null || params.isEmpty()) {
            return "";
        } else {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    try {
                        json.putOpt(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return json.toString();
        }
    }

    public static String applyDecoders(String value, List<Option> options) {
        String result = value;
        if (options == null) {
            return result;
        }

        for (Option option : options) {
            // The first option whose name is a prefix of the value wins and the loop stops.
            // replace removes every occurrence of the name, so name "x:" with value "x:ax:b"
            // passes "ab" to resolve. If resolve throws, the original value is returned.
            if (value.startsWith(option.getName())) {  // 前缀匹配检查
                String keyWord = value.replace(option.getName(), "");
                try {
                    result = option.resolve(keyWord);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return result;
    }

    public static String urlDecode(String input) {
        String result = input;
        try {
            // A malformed percent escape throws and is caught, returning the input unchanged. A
            // '+' decodes to a space.
            result = URLDecoder.decode(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
