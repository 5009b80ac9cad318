/*
 * Static helpers that build request parameters, URLs and default headers. signParams merges the
 * common params with the extra params in sorted key order. It serializes them either as a JSON
 * string or as a key=value& string. It then signs that string with the installed SignatureProvider
 * or, when none is set, with a digest of the string plus signSecret. buildUnsignedParams does the
 * same merge without signing. Other static fields hold pluggable hooks and a lazily resolved cache
 * directory.
 */
package app.http;

import android.text.TextUtils;

import app.context.AppContext;
import app.util.DeviceUtils2;
import app.util2.ByteUtils;

import com.raldebex.nw.okhttp.HostConfig;

import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.MediaType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求签名
 */
public final class RequestSigner {

    public static SignatureProvider signer;
    public static MetricReporter metricListener;
    public static ResponseCallback interceptor;

    /**
     * Shared base for every request; copyCommonParams copies it into a new TreeMap each time, so
     * per-request changes never reach it.
     */
    public static final Map<String, String> commonParams = new HashMap<>();
    public static Map<String, String> defaultHeaders;

    public static String cacheDirPath;

    // 默认签名密钥，业务层可以替换
    public static String signSecret = "YOUR_SIGN_SECRET";

    public static Map<String, String> signParams(Map<String, String> extraParams, boolean isWrapData) {
        // The TreeMap sorts keys, so the signed string does not depend on insertion order. Extra
        // params override common ones; for example, common {b=2} plus extra {a=1,b=3} give
        // "a=1&b=3".
        TreeMap<String, String> params = copyCommonParams();
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        if (isWrapData) {
            // data 字段为 JSON 格式
            String data = toQueryString(params, true);

            // In wrap mode the result holds only the signature entries plus "data". The original
            // params survive only inside the JSON string, and provider entries with a null key or
            // value are dropped.
            TreeMap<String, String> result = new TreeMap<>();
            if (signer != null) {
                Map<String, String> sigMap = signer.computeSignature(data);
                for (Map.Entry<String, String> entry : sigMap.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        result.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                // 默认签名
                String sign = ByteUtils.digest((data + signSecret).getBytes());
                result.put("sign", sign);
            }
            result.put("data", data);
            return result;
        } else {
            // 签名使用 key=value 格式
            String toSign = toQueryString(params, false);
            if (signer != null) {
                Map<String, String> sigMap = signer.computeSignature(toSign);
                // Signature entries are placed beside the params and replace any param with the
                // same name.
                params.putAll(sigMap);
            } else {
                String sign = ByteUtils.digest((toSign + signSecret).getBytes());
                params.put("sign", sign);
            }
            return params;
        }
    }

    public static TreeMap<String, String> copyCommonParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.putAll(commonParams);
        return map;
    }

    // ========== URL 拼接 ==========

    public static String fullUrl(String host, String path) {
        String base = TextUtils.isEmpty(host) ? HostConfig.getDefaultHost() : host;
        return base + path;
    }

    public static String fullUrlWithQuery(String host, String path, Map<String, String> params) {
        String base = TextUtils.isEmpty(host) ? HostConfig.getDefaultHost() : host;
        String url = base + path;
        
        String paramStr = buildQuery(params);
        // The "?" is added only for a non-empty query, so empty params leave the URL bare.
        if (!TextUtils.isEmpty(paramStr)) {
            url = url + "?" + paramStr;
        }
        return url;
    }

    // ========== 默认请求头 ==========

    public static synchronized Map<String, String> getDefaultHeaders() {
        // Built once and then reused while non-empty. The shared map itself is returned, so
        // changes made by callers persist for later requests.
        if (defaultHeaders == null || defaultHeaders.isEmpty()) {
            defaultHeaders = new HashMap<>();
            defaultHeaders.put("User-Agent", DeviceUtils2.getUserAgent());
            defaultHeaders.put("Accept-Encoding", "gzip");
        }
        return defaultHeaders;
    }

    // ========== Query String 构造 ==========

    public static String toQueryString(Map<String, String> params, boolean isWrapData) {
        StringBuilder sb = new StringBuilder();
        JSONObject obj = new JSONObject();

        // Entries with a null key or value are skipped in both modes. In JSON mode a put that
        // throws is printed and its entry is left out.
        if (isWrapData) {
            // wrap 模式：用 JSON 构造
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            obj.put(entry.getKey(), entry.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            sb.append(obj.toString());
        } else {
            // 非 wrap 模式：用 key=value&key=value 形式
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if(entry.getKey() == null || entry.getValue() == null){
                        continue;
                    }
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
                int length = sb.length();
                // Drops the trailing "&": {a=1,b=2} gives "a=1&b=2&" and then "a=1&b=2". An empty
                // result stays at length 0. Values are not URL-encoded.
                sb.setLength(length - 1 >= 0 ? length - 1 : 0);
            }
        }
        return sb.toString();
    }

    public static String buildQuery(Map<String, String> params) {
        return QueryBuilder.build(params);
    }

    public static String getCacheDirPath() {
        // Resolved on first use and cached. If getCacheDir returns null the path stays null and is
        // looked up again on the next call.
        if (TextUtils.isEmpty(cacheDirPath)) {
            File cacheDir = AppContext.getContext().getCacheDir();
            if (cacheDir != null) {
                cacheDirPath = cacheDir.getAbsolutePath();
            }
        }
        return cacheDirPath;
    }

    public static Map<String, String> buildUnsignedParams(Map<String, String> extraParams, boolean isWrapData) {

        TreeMap<String, String> params = copyCommonParams();
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        if (isWrapData) {
            String toSign = toQueryString(params, true);

            TreeMap<String, String> result = new TreeMap<>();
            result.put("data", toSign);
            return result;
        } else {
            return params;
        }
    }

    public static void setSignSecret(String secret) {
        signSecret = secret;
    }

    public static void setInterceptor(ResponseCallback cb) {
        interceptor = cb;
    }

    /**
     * "text/html; charset=GBK" yields "GBK". A Content-Type with no charset or an unparsable one
     * makes the chain throw, and the catch turns that into "UTF-8".
     */
    public String getResponseCharset(Response response) {
        Headers headers = response.headers();
        if (headers != null) {
            String contentType = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                try {
                    return MediaType.parse(contentType).charset().name();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return "UTF-8";
    }
}
