/*
 * Builds the HTTP request for a config fetch and turns its response into the config string. build
 * reads the server fields from the manager's settings and adds the section_utimes value to the
 * common parameters sent as headers. parseResponse takes the "data" string from the top-level JSON
 * object and returns it after the superclass decodes it.
 */
package app.config;

import app.config3.RemoteConfig;

import callback.CallbackWrapper;

import com.google.gson.JsonElement;

import com.raldebex.nw.okhttp.CacheControl;
import com.raldebex.nw.okhttp.CacheableRequest;
import com.raldebex.nw.okhttp.HttpRequest2;

import http.ResponseParser;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 返回结果中：一级结构
 * data: String，编码后的配置数据
 */
public final class RemoteConfigRequest extends ResponseParser<String> {
    public static final Builder Companion = new Builder();

    public RemoteConfigRequest(HttpRequest2.Builder<String> builder) {
        super(builder);
    }

    @Override
    public String parseResponse(String data) {
        String decodeData = "";
        JsonElement jsonElement = this.jsonParser.parse(data);
        Intrinsics.checkNotNullExpressionValue(jsonElement, "jsonElement");
        // A response that has no top-level object or no "data" member fails here with an exception
        // rather than returning an empty string.
        JsonElement dataEncode = jsonElement.getAsJsonObject().get("data");
        Intrinsics.checkNotNullExpressionValue(dataEncode, "jsonElement.asJsonObject.get(\"data\")");
        decodeData =super.decodeData(dataEncode.getAsString());
        return decodeData;
    }

    public static final class Builder {


    public final RemoteConfigRequest build(String sectionUpdateTime, CacheableRequest.Callback<String> listener) {

        HttpRequest2.Builder<String> builder = new HttpRequest2.Builder<>();

        // Ends here with AssertionError when init has not stored settings.
        ConfigFileUtil.require(RemoteConfigManager.instance.getSetting(), "please call init method first");
        RemoteConfig setting =  RemoteConfigManager.instance.getSetting();
        if (setting == null) {
            Intrinsics.throwNpe();
        }

        HttpRequest2.Builder hostBuilder = builder.setBody(setting.getServerHost());
        setting = RemoteConfigManager.instance.getSetting();
        if (setting == null) {
            Intrinsics.throwNpe();
        }

        hostBuilder.setBaseUrl(setting.getServerPath());
        builder.setMethod(2);
        builder.setCallback(new CallbackWrapper<>(2, listener));
        builder.setSkipCache(false);
        Map<String, String> params = ResponseParser.commonParams();
        Intrinsics.checkNotNullExpressionValue(params, "params");
        // The value comes from buildSignature or is empty, e.g. "a_5,b_0".
        params.put("section_utimes", sectionUpdateTime);
        builder.setHeaders(params);
        builder.setCacheControl(CacheControl.newBuilder());
        return new RemoteConfigRequest(builder);
    }

        public Builder() {
        }
    }

}
