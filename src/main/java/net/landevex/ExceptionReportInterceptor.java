package net.landevex;

import ho.c0_2;
import ho.u_2;

import java.io.IOException;

import app.params.AppParams;
import app.player.config.ErrorListener;

/**
 * 异常拦截器,网络请求中所有的非IOException异常全部转成IOException抛出
 */

public class ExceptionReportInterceptor implements u_2 {
    @Override
    public c0_2 a(a_2 chain) throws IOException {
        try {
            c0_2 response = chain.c(chain.A());
            return response;
        } catch (Throwable throwable) {
            if (throwable instanceof IOException) {
                throw (IOException) throwable;
            }
            ErrorListener listener = AppParams.getErrorListener();
            if (null != listener) {
                listener.onError(throwable, "on unexpected exception " + throwable.toString() + ", request=" + chain.A());
            }
            throw new IOException(throwable);
        }
    }
}
