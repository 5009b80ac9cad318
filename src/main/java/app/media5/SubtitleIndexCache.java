/*
 * Stores subtitle index JSON in CacheManager under the key "<path>index". The input may be an
 * array of entries or a single object. A non-empty sourcePath overrides each entry's own path with
 * its hashCode string; for example, sourcePath "a" gives the key "97index".
 */
package app.media5;

import android.text.TextUtils;

import cache.CacheManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtitleIndexCache {
    public static void cacheIndex(String indexes, String sourcePath) {
        try {
            String query = "";
            if (!TextUtils.isEmpty(sourcePath)) {
                query = "" + sourcePath.hashCode();
            }
            if (indexes.startsWith("[")) {
                JSONArray array = new JSONArray(indexes);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject s = array.getJSONObject(i);
                    // getString throws when "path" is absent, and the catch below then abandons
                    // all remaining entries.
                    String path = s.getString("path");
                    // With a query present, the key is always the query; the entry's path is used
                    // only when sourcePath is empty.
                    if (!TextUtils.isEmpty(query) && !query.equals(path)) {
                        path = query;
                    }
                    if (!TextUtils.isEmpty(path)) {
                        CacheManager.getInstance().putString(path + "index", s.toString());
                    }
                }
            } else if (indexes.startsWith("{")) {
                JSONObject s2 = new JSONObject(indexes);
                String path2 = s2.getString("path");
                // Net effect matches the array branch: the query wins when set, and the entry's
                // path is used otherwise.
                if (TextUtils.isEmpty(query) || query.equals(path2)) {
                    query = path2;
                }
                if (!TextUtils.isEmpty(query)) {
                    CacheManager.getInstance().putString(query + "index", s2.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
