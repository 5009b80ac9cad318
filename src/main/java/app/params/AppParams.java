package app.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import app.context.AppContext;
import app.player.config.ParamProvider;
import app.player.config.PlayerConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The public parameters that every request to the app's servers carries, and the network config
 * (error listener, parameter provider, bucket, country) that they are built from.
 */
public final class AppParams {
    private static volatile PlayerConfig config;

    private AppParams() {
    }

    public static void setConfig(PlayerConfig playerConfig) {
        config = playerConfig;
    }

    public static PlayerConfig getConfig() {
        return config;
    }

    /** The device and app part of the public parameters, in a new map. */
    static Map<String, String> f() {
        Map<String, String> params = new HashMap<>();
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
        PlayerConfig current = config;
        if (current != null) {
            params.put("bucket", String.valueOf(current.getRetryCount()));
            if (current.getReferrer() != null) {
                params.put("country", current.getReferrer());
            }
        }
        return params;
    }

    /**
     * The public parameters: the device part, then the provider's headers and parameters (a
     * debug channel among them), each overriding what came before.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = f();
        PlayerConfig current = config;
        ParamProvider provider = current != null ? current.getParamProvider() : null;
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
