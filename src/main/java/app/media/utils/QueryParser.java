package app.media.utils;

import kotlin.collections.CollectionsKt;
import wn.u_2;

import java.util.HashMap;
import java.util.List;

/**
 * 查询字符串解析工具
 */
public final class QueryParser {
    /**
     * Pieces without "=" are skipped. "a=b=c" stores a→c, duplicate keys keep the last value, and
     * "referrer" always ends up as the whole input ("" for null).
     */
    public static final HashMap<String, String> parseQuery(String str) {

        HashMap<String, String> hashMap = new HashMap<>();

        if (str != null) {
            for (String it : u_2.p0(str, new String[]{"&"}, false, 0, 6, null)) {
                if (u_2.G(it, "=", false, 2, null)) {
                    List<String> parts = (u_2.p0(it, new String[]{"="}, false, 0, 6, null));
                    String key = CollectionsKt.first(parts);
                    String value = CollectionsKt.last(parts);
                    hashMap.put(key, value);
                }
            }
        }

        hashMap.put("referrer", (str == null) ? "" : str);

        return hashMap;
    }
}
