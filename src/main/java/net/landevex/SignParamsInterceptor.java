/*
 * For POST form requests, copies the fields into a map and passes it to RequestSigner.signParams.
 * The form is rebuilt from the map the signer returns, so the fields sent are exactly those in the
 * returned map. Requests that are not POST, or whose body is not a FormBody, pass through
 * unchanged.
 */
package net.landevex;

import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.http.RequestSigner;

/**
 * 加签拦截器
 */

public class SignParamsInterceptor implements Interceptor {
    public SignParamsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.method().equals("POST") && request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            FormBody.Builder builder = new FormBody.Builder(formBody.contentType().charset());

            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < formBody.size(); ++i) {
                String key = formBody.name(i);
                String value = formBody.value(i);
                // Repeated field names collapse to their last value before signing.
                params.put(key, value);
            }
            // The returned map replaces the collected one entirely. Any field the signer drops or
            // adds is dropped or added in the request.
            params = RequestSigner.signParams(params, false);

            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                // Entries with a null key or value are left out with a log line, under the same
                // log tag as PublicParamsInterceptor.
                if (key != null && value != null) {
                    builder.add(key, value);
                } else {
                    Log.e("PublicParams", "param value is null");
                }
            }

            FormBody body = builder.build();
            return chain.proceed(request.newBuilder().method(request.method(), body).build());
        } else {
            return chain.proceed(request);
        }
    }

}
