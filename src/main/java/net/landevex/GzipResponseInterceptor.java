package net.landevex;

import android.text.TextUtils;

import ho.a0_2;
import ho.c0_2;
import ho.d0_2;
import ho.u_2;

import java.io.IOException;

import app.util2.GzipUtils;

/**
 * 响应解压缩
 */
public class GzipResponseInterceptor implements u_2 {

    @Override
    public c0_2 a(a_2 chain) throws IOException {
        a0_2 originalRequest = chain.A();

        // Gzip is always requested here, so decompressing the response is this interceptor's job.
        c0_2 response = chain.c(originalRequest.h().e("Accept-Encoding", "gzip").b());

        if (null == response) return null;

        if (response.w() && "gzip".equalsIgnoreCase(response.s("Content-Encoding"))) {
            String responseString = GzipUtils.gunzipToString(response.b().d(), "UTF-8");
            // The original body has been read, so the response is always rebuilt; an empty or failed
            // decompression yields an empty body.
            if (TextUtils.isEmpty(responseString)) responseString = "";
            d0_2 responseBody = d0_2.u(response.b().s(), responseString);
            response = response.z().b(responseBody).p("Content-Encoding").c();
        }
        return response;
    }
}
