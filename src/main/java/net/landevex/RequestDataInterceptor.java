package net.landevex;

import cipher.CipherHelper;
import ho.a0_2;
import ho.c0_2;
import ho.q_2;
import ho.u_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.util2.JsonUtils;

/**
 * Replaces every field of a non-empty POST form with a single encrypted JSON field, request_data.
 * anm, when present, is also kept in plain text.
 */
public class RequestDataInterceptor implements u_2 {
    @Override
    public c0_2 a(a_2 chain) throws IOException {
        a0_2 request = chain.A();
        //判断是否是post请求,判断body是form表单格式(只对表单请求做处理)
        if (request.g().equals("POST") && request.a() instanceof q_2) {
            //获取原是body内容
            q_2 oldBody = (q_2) request.a();
            //没有数据的情况不处理直接返回
            if (oldBody.k() == 0) {
                return chain.c(request);
            }
            a0_2 newRequest;
            try {
                // Duplicate field names collapse to the last value. For example, a=1 and a=2
                // serialise as {"a":"2"}.
                Map<String, String> mapParams = new HashMap<>();
                for (int i = 0; i < oldBody.k(); i++) {
                    String name = oldBody.j(i);
                    String value = oldBody.l(i);
                    mapParams.put(name, value);
                }

                q_2.a_2 newBodyBuilder = new q_2.a_2(oldBody.b().a());
                String jsonParams = serializeParams(mapParams);
                // Fields go in this order: request_data first, then anm if the original form had
                // it.
                newBodyBuilder.a(/*name*/"request_data", /*value*/CipherHelper.encryptWithRandomKey(jsonParams));
                String anm = mapParams.get("anm");
                if (anm != null) {
                    newBodyBuilder.a(/*name*/"anm", /*value*/anm);
                }
                newRequest = request.h()
                        .g(request.g(), newBodyBuilder.c())
                        .b();
            } catch (Exception e) {
                e.printStackTrace();
                return chain.c(request);
            }
            return chain.c(newRequest);
        } else {
            return chain.c(request);
        }
    }

    public final String serializeParams(Map<String, String> parameters) {
        return JsonUtils.toJson(parameters);
    }
}
