/*
 * Holds one process-wide OkHttpClient in static fields. init builds it with a 20-second connect
 * timeout, the default HttpsURLConnection hostname verifier, a TLS socket factory chosen by SDK
 * level and the caller's interceptors, then sets initialized so getClient stops throwing. init
 * must therefore run before any getClient call, and calling it again replaces the shared client.
 * getUserAgent separately derives a header-safe agent string from the http.agent system property
 * and caches it.
 */
package app.datasource.impl;

import android.os.Build;

import com.raldebex.dl.stream.NoSSLv3SocketFactory;
import com.raldebex.nw.utils.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * okhttp HttpClientHolder
 */
public final class HttpClientHolder {

    /**
     * instance and INSTANCE refer to the same object; init reaches createSslSocketFactory through
     * instance.
     */
    public static final HttpClientHolder instance = new HttpClientHolder();
    public static final HttpClientHolder INSTANCE = instance;

    public static OkHttpClient client;
    public static boolean initialized = false;
    public static String userAgent;

    public static OkHttpClient getClient() {
        if (!initialized) throw new IllegalStateException("Please init first!!!");
        return client;
    }

    public SSLSocketFactory createSslSocketFactory() throws KeyManagementException,
            NoSuchAlgorithmException {
        // Passing null key managers, trust managers and random source makes the context fall back
        // to the platform defaults.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        return context.getSocketFactory();
    }

    public String getUserAgent() {
        // The result is cached in the static userAgent, so the system property is read only on the
        // first call.
        if (userAgent != null) return userAgent;
        String orgUA = System.getProperty("http.agent") + " XDL";
        StringBuffer sb = new StringBuffer();
        for (int i = 0, len = orgUA.length(); i < len; i++) {
            char c = orgUA.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            } else {
                // escape non-printable characters so the header stays valid
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        userAgent = sb.toString();
        return userAgent;
    }

    public void init(List<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        try {
            // Above KITKAT the TLSSocketFactory is used; on KITKAT and below the default TLS
            // context factory is wrapped in NoSSLv3SocketFactory. Both use the first trust manager
            // from TLSSocketFactory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                builder.sslSocketFactory(new TLSSocketFactory(), TLSSocketFactory.Companion.getTrustManagers()[0]);
            } else {
                builder.sslSocketFactory(new NoSSLv3SocketFactory(instance.createSslSocketFactory()), TLSSocketFactory.Companion.getTrustManagers()[0]);
            }
        } catch (Exception e) {
            // keep the default socket factory if the TLS setup fails
        }
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        client = builder.build();
        initialized = true;
    }
}
