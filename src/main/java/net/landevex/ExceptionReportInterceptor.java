/*
 * An OkHttp interceptor that lets I/O failures through untouched. Any other throwable raised
 * further down the chain is first passed to the app-wide ErrorListener, when one is registered,
 * and then rethrown wrapped in an IOException.
 */
package net.landevex;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

import app.params.AppParams;
import app.player.config.ErrorListener;

/**
 * 异常拦截器,网络请求中所有的非IOException异常全部转成IOException抛出
 */

public class ExceptionReportInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Response response = chain.proceed(chain.request());
            return response;
        } catch (Throwable throwable) {
            // IOExceptions are neither reported nor wrapped, so callers see normal network
            // failures exactly as OkHttp raised them.
            if (throwable instanceof IOException) {
                throw (IOException) throwable;
            }
            ErrorListener listener = AppParams.getErrorListener();
            if (null != listener) {
                listener.onError(throwable, "on unexpected exception " + throwable.toString() + ", request=" + chain.request());
            }
            // The original throwable stays attached as the cause of the new IOException.
            throw new IOException(throwable);
        }
    }
}
