/*
 * Adds the app's common parameters to POST form requests. The form's own fields are merged into
 * the map from AppParams.getCommonParams, and the request is re-sent as POST with a form rebuilt
 * from that map. Requests that are not POST, or whose body is not a FormBody, pass through
 * unchanged.
 */
package net.landevex;

import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Interceptor;

import java.io.IOException;
import java.util.Map;

import app.params.AppParams;

/**
 * 公共参数拦截器
 */

public class PublicParamsInterceptor implements Interceptor {
    public PublicParamsInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.method().equals("POST") && request.body() instanceof FormBody) {
            Map<String, String> params = AppParams.getCommonParams();

            FormBody formBody = (FormBody) request.body();
            // The rebuilt form takes the charset from the original form's content type.
            FormBody.Builder builder = new FormBody.Builder(formBody.contentType().charset());

            for (int i = 0; i < formBody.size(); ++i) {

                String key = formBody.name(i);
                String value = formBody.value(i);
                // Form fields are put after the common parameters, so a form field wins on a name
                // clash. For example, common v=1 plus form v=2 sends v=2. Repeated form names keep
                // only their last value.
                params.put(key, value);

            }

            // The fields of the new form appear in the map's iteration order, not in the original
            // form's order.
            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                // Entries with a null key or value are skipped with a log line instead of being
                // added to the form.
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
