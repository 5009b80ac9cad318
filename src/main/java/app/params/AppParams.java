package app.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import app.context.AppContext;
import app.player.config.ErrorListener;
import app.player.config.ParamProvider;
import app.player.config.PlayerConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The public parameters that every request to the app's servers carries, and the network config
 * they are built from: the error listener, the parameter provider, the device's bucket and its
 * country (the network config that start-up builds hands them to init).
 */
public final class AppParams {
    private static volatile ErrorListener errorListener;
    private static volatile ParamProvider paramProvider;
    private static volatile int bucketId = -1;
    private static volatile String country;
    /** The device and app part of the public parameters, built once (the debug page patches its bucket). */
    private static volatile HashMap<String, String> f;
    /** The network config that start-up built (an empty one until then). */
    private static volatile PlayerConfig config = new PlayerConfig();

    private AppParams() {
    }

    public static void init(ErrorListener listener, ParamProvider provider, int bucket, String countryCode) {
        errorListener = listener;
        paramProvider = provider;
        bucketId = bucket;
        country = countryCode;
        f = null;
    }

    public static void setConfig(PlayerConfig networkConfig) {
        config = networkConfig;
    }

    public static PlayerConfig getConfig() {
        return config;
    }

    public static PlayerConfig getInstance() {
        return config;
    }

    public static ErrorListener getErrorListener() {
        return errorListener;
    }

    /** The device and app part of the public parameters, in a new map. */
    static Map<String, String> f() {
        if (f != null) {
            return new HashMap<>(f);
        }
        HashMap<String, String> params = new HashMap<>();
        Context context = AppContext.getContext();
        if (context != null) {
            params.put("pkg", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.put("ver", String.valueOf(info.versionName));
                params.put("verc", String.valueOf(info.versionCode));
            } catch (Exception ignored) {
            }
        }
        params.put("os", "android");
        params.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        params.put("model", String.valueOf(Build.MODEL));
        params.put("lang", Locale.getDefault().getLanguage());
        if (bucketId >= 0) {
            params.put("bucket", String.valueOf(bucketId));
        }
        if (country != null) {
            params.put("country", country);
        }
        f = params;
        return new HashMap<>(params);
    }

    /**
     * The public parameters: the device part, then the provider's headers and parameters (a
     * debug channel among them), each overriding what came before.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = f();
        ParamProvider provider = paramProvider;
        if (provider != null) {
            if (provider.getHeaders() != null) {
                params.putAll(provider.getHeaders());
            }
            Map<String, String> extra = provider.getParams();
            if (extra != null) {
                params.putAll(extra);
            }
        }
        return params;
    }

    public static Map<String, String> getParams() {
        return getCommonParams();
    }

    public static Map<String, String> getAllPublicParams() {
        return getCommonParams();
    }

    public static Map<String, String> allPublicParams() {
        return getCommonParams();
    }

    public static Map<String, String> params() {
        return getCommonParams();
    }

    public static Map<String, String> getInfos() {
        return getCommonParams();
    }
}
