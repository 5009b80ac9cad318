package net.landevex;

import android.util.Log;

import ho.a0_2;
import ho.c0_2;
import ho.q_2;
import ho.u_2;

import java.io.IOException;
import java.util.Map;

import app.params.AppParams;

/**
 * 公共参数拦截器
 */

public class PublicParamsInterceptor implements u_2 {
    public PublicParamsInterceptor() {
    }

    @Override
    public c0_2 a(a_2 chain) throws IOException {
        a0_2 request = chain.A();
        // Only POST form bodies are rebuilt; all other requests pass through unchanged.
        if (request.g().equals("POST") && request.a() instanceof q_2) {
            Map<String, String> params = AppParams.getCommonParams();

            q_2 formBody = (q_2) request.a();
            q_2.a_2 builder = new q_2.a_2(formBody.b().a());

            // Form fields are written into the common-params map, so a form field overrides a
            // common param with the same name.
            for (int i = 0; i < formBody.k(); ++i) {

                String key = formBody.j(i);
                String value = formBody.l(i);
                params.put(key, value);

            }

            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                // Entries with a null key or value are logged and dropped instead of being added
                // to the form.
                if (key != null && value != null) {
                    builder.a(key, value);
                } else {
                    Log.e("PublicParams", "param value is null");
                }
            }

            q_2 body = builder.c();
            return chain.c(request.h().g(request.g(), body).b());
        } else {
            return chain.c(request);
        }
    }
}
