package app.request;

import com.google.gson.reflect.TypeToken;
import com.raldebex.act.publish.entity.DidEntity;
import com.raldebex.bs.entity.BaseRequestEntity;
import com.raldebex.nw.okhttp.CacheControl;
import com.raldebex.nw.okhttp.CacheableRequest;
import com.raldebex.nw.okhttp.HttpRequest2;

import app.config2.ApiEndpoints;
import app.storage.PreferenceManager;
import http.ResponseParser;

import java.util.Map;

/**
 * Reports the install with its channel and referrer extra.
 */
public class InstallRequest extends ResponseParser<BaseRequestEntity<DidEntity>> {

    public static InstallRequest send(CacheableRequest.Callback<BaseRequestEntity<DidEntity>> callback, Map<String, String> extraParams) {
        HttpRequest2.Builder<BaseRequestEntity<DidEntity>> builder = new HttpRequest2.Builder<>();
        builder.setBody(ApiEndpoints.getApiHost());
        builder.setBaseUrl(ApiEndpoints.getInstallPath());
        builder.setMethod(2);
        builder.setCallback(callback);
        builder.setSkipCache(false);
        Map<String, String> params = commonParams();
        String did = PreferenceManager.getInstance().getDid();
        if (did != null) {
            params.put("did", did);
        }
        String channel = PreferenceManager.getInstance().getChannel();
        if (channel != null) {
            params.put("channel", channel);
        }
        String extra = PreferenceManager.getInstance().getExtra();
        if (extra != null) {
            params.put("extra", extra);
        }
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        builder.setHeaders(params);
        builder.setCacheControl(CacheControl.newBuilder());
        return new InstallRequest(builder);
    }

    public InstallRequest(HttpRequest2.Builder<BaseRequestEntity<DidEntity>> builder) {
        super(builder);
    }

    @Override
    public BaseRequestEntity<DidEntity> parseResponse(String data) {
        return gson.fromJson(data, new TypeToken<BaseRequestEntity<DidEntity>>() {
        }.getType());
    }
}
