/*
 * Replaces the fields of a non-empty POST form with one encrypted field. The fields are collected
 * into a map, serialized to JSON, and encrypted by CipherHelper.encryptWithRandomKey, and the
 * result is sent as request_data. The anm field, when present, is also copied in clear. Other
 * requests, and empty forms, go through unchanged.
 */
package net.landevex;

import cipher.CipherHelper;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util2.JsonUtils;

public class RequestDataInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //判断是否是post请求,判断body是form表单格式(只对表单请求做处理)
        if (request.method().equals("POST") && request.body() instanceof FormBody) {
            //获取原是body内容
            FormBody oldBody = (FormBody) request.body();
            //没有数据的情况不处理直接返回
            if (oldBody.size() == 0) {
                return chain.proceed(request);
            }
            Request newRequest;
            try {
                Map<String, String> mapParams = new HashMap<>();
                for (int i = 0; i < oldBody.size(); i++) {
                    String name = oldBody.name(i);
                    String value = oldBody.value(i);
                    // Repeated field names keep only their last value.
                    mapParams.put(name, value);
                }

                FormBody.Builder newBodyBuilder = new FormBody.Builder(oldBody.contentType().charset());
                String jsonParams = serializeParams(mapParams);
                // For example, the form a=1&anm=x becomes request_data set to the encryption of
                // the JSON for {a:1, anm:x}, plus anm=x. The JSON key order follows the HashMap.
                newBodyBuilder.add(/*name*/"request_data", /*value*/CipherHelper.encryptWithRandomKey(jsonParams));
                String anm = mapParams.get("anm");
                if (anm != null) {
                    // anm stays readable next to the encrypted copy inside request_data.
                    newBodyBuilder.add(/*name*/"anm", /*value*/anm);
                }
                newRequest = request.newBuilder()
                        .method(request.method(), newBodyBuilder.build())
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building the new body, including from serialization or
                // encryption, makes the interceptor send the original unencrypted request.
                return chain.proceed(request);
            }
            // proceed sits outside the try. Network errors from the rest of the chain therefore
            // propagate instead of triggering a second attempt with the original request.
            return chain.proceed(newRequest);
        } else {
            return chain.proceed(request);
        }
    }

    /**
     * Serialization is delegated entirely to JsonUtils.toJson.
     */
    public final String serializeParams(Map<String, String> parameters) {
        return JsonUtils.toJson(parameters);
    }
}
