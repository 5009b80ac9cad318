package net.landevex;

import android.util.Log;

import ho.a0_2;
import ho.c0_2;
import ho.q_2;
import ho.u_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.http.RequestSigner;

/**
 * 加签拦截器
 */

public class SignParamsInterceptor implements u_2 {
    public SignParamsInterceptor() {
    }

    @Override
    public c0_2 a(a_2 chain) throws IOException {
        a0_2 request = chain.A();
        if (request.g().equals("POST") && request.a() instanceof q_2) {
            q_2 formBody = (q_2) request.a();
            q_2.a_2 builder = new q_2.a_2(formBody.b().a());

            // If a field name appears more than once, only its last value is signed and sent.
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < formBody.k(); ++i) {
                String key = formBody.j(i);
                String value = formBody.l(i);
                params.put(key, value);
            }
            // The new form is built only from the map that signParams returns, so its output fully
            // decides the final field set.
            params = RequestSigner.signParams(params, false);

            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                // Entries with a null key or value are logged under the "PublicParams" tag and
                // left out of the body.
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
