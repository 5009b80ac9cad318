/*
 * Splits a query string such as "a=1&b=2" into a key-value map; pieces without '=' are skipped,
 * and the whole input is stored under "referrer".
 */
package app.media.utils;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

/**
 * 查询字符串解析工具
 */
public final class QueryParser {
    public static final HashMap<String, String> parseQuery(String str) {

        HashMap<String, String> hashMap = new HashMap<>();

        if (str != null) {
            for (String it : StringsKt.split(str, new String[]{"&"}, false, 0)) {
                if (StringsKt.contains(it, "=", false)) {
                    // A pair with several '=' keeps the first part as the key and the last as the
                    // value, so "a=b=c" maps a to c; a later duplicate key overwrites an earlier
                    // one.
                    List<String> parts = (StringsKt.split(it, new String[]{"="}, false, 0));
                    String key = CollectionsKt.first(parts);
                    String value = CollectionsKt.last(parts);
                    hashMap.put(key, value);
                }
            }
        }

        // Written last, so this replaces any parsed referrer pair with the full input, or with ""
        // for null.
        hashMap.put("referrer", (str == null) ? "" : str);

        return hashMap;
    }
}
