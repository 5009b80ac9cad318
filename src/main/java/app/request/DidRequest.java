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
 * Asks the activation server for a device id.
 */
public class DidRequest extends ResponseParser<BaseRequestEntity<DidEntity>> {

    public static DidRequest send(CacheableRequest.Callback<BaseRequestEntity<DidEntity>> callback, Map<String, String> extraParams) {
        HttpRequest2.Builder<BaseRequestEntity<DidEntity>> builder = new HttpRequest2.Builder<>();
        builder.setBody(ApiEndpoints.getApiHost());
        builder.setBaseUrl(ApiEndpoints.getDeviceDidPath());
        builder.setMethod(2);
        builder.setCallback(callback);
        builder.setSkipCache(false);
        Map<String, String> params = commonParams();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        builder.setHeaders(params);
        builder.setCacheControl(CacheControl.newBuilder());
        return new DidRequest(builder);
    }

    public DidRequest(HttpRequest2.Builder<BaseRequestEntity<DidEntity>> builder) {
        super(builder);
    }

    @Override
    public BaseRequestEntity<DidEntity> parseResponse(String data) {
        return gson.fromJson(data, new TypeToken<BaseRequestEntity<DidEntity>>() {
        }.getType());
    }
}
