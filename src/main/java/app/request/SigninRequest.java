package app.request;

import com.google.gson.reflect.TypeToken;
import com.raldebex.act.publish.entity.SigninEntity;
import com.raldebex.bs.entity.BaseRequestEntity;
import com.raldebex.nw.okhttp.CacheControl;
import com.raldebex.nw.okhttp.CacheableRequest;
import com.raldebex.nw.okhttp.HttpRequest2;

import app.config2.ApiEndpoints;
import app.storage.PreferenceManager;
import http.ResponseParser;

import java.util.Map;

/**
 * Signs the device in with its id; the answer tells the IP country and whether to install again.
 */
public class SigninRequest extends ResponseParser<BaseRequestEntity<SigninEntity>> {

    public static SigninRequest send(CacheableRequest.Callback<BaseRequestEntity<SigninEntity>> callback, Map<String, String> extraParams) {
        HttpRequest2.Builder<BaseRequestEntity<SigninEntity>> builder = new HttpRequest2.Builder<>();
        builder.setBody(ApiEndpoints.getApiHost());
        builder.setBaseUrl(ApiEndpoints.getSignInPath());
        builder.setMethod(2);
        builder.setCallback(callback);
        builder.setSkipCache(false);
        Map<String, String> params = commonParams();
        String did = PreferenceManager.getInstance().getDid();
        if (did != null) {
            params.put("did", did);
        }
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        builder.setHeaders(params);
        builder.setCacheControl(CacheControl.newBuilder());
        return new SigninRequest(builder);
    }

    public SigninRequest(HttpRequest2.Builder<BaseRequestEntity<SigninEntity>> builder) {
        super(builder);
    }

    @Override
    public BaseRequestEntity<SigninEntity> parseResponse(String data) {
        return gson.fromJson(data, new TypeToken<BaseRequestEntity<SigninEntity>>() {
        }.getType());
    }
}
