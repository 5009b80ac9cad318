package com.raldebex.nw.okhttp;

import app.context.AppContext;
import app.http.HttpClientHelper;
import app.http.RequestSigner;
import app.http.ResponseCallback;

import net.landevex.ExceptionReportInterceptor;
import net.landevex.GzipRequestInterceptor;
import net.landevex.PublicParamsInterceptor;
import net.landevex.SignParamsInterceptor;
import net.landevex.TimingInterceptor;

import ho.c_2;
import ho.l_2;
import ho.m_2;
import ho.t_2;
import ho.x_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OkHttpManager {
	public static OkHttpManager instance;
	public HttpClientHelper client;
	public static String userAgent;

	public static OkHttpManager getInstance() {
		if (instance == null) {
			synchronized (OkHttpManager.class) {
				if (instance == null) {
					instance = new OkHttpManager();
				}
			}
		}
		return instance;
	}

	public static String getUserAgent() {
		return userAgent;
	}

	public void configureClient(okhttp3.OkHttpClient.Builder builder) {
		configureClient(new x_2.b(builder));
	}

	public void configureClient(x_2.b builder) {
		ResponseCallback respCb = RequestSigner.interceptor;
		if (respCb != null) {
			respCb.onIntercept(builder);
		}
	}

	/**
	 * A client whose d() reports closed, or whose check throws, is dropped and rebuilt.
	 */
	public synchronized HttpClientHelper getClient() {
		if (client == null) {
			client = createClient(null);
		} else {
			try {
				if (client.getClient().d().isClosed()) {
					client = null;
					return getClient();
				}
			} catch (Exception e) {
				client = null;
				return getClient();
			}

		}
		return client;
	}

	public synchronized HttpClientHelper createClient(HttpRequest2.Builder httpRequestBuilder) {
		x_2.b clientBuilder = new x_2.b();

		String cachePath = RequestSigner.getCacheDirPath();
		// The disk cache lives in "httpCache" under the given path and is added only when that
		// path is non-null.
		if (cachePath != null) {
			File cacheDir = new File(cachePath, "httpCache");
			c_2 cacheFile = new c_2(cacheDir, HttpClientHelper.cacheSize);
			clientBuilder.c(cacheFile);
		}

		clientBuilder.d(HttpClientHelper.connectTimeoutSec, TimeUnit.SECONDS);

		clientBuilder.k(HttpClientHelper.readTimeoutSec,TimeUnit.SECONDS);
		clientBuilder.h(HttpClientHelper.writeTimeoutSec, TimeUnit.SECONDS);

		clientBuilder.e(new m_2() {
			// Cookies are held in memory only, keyed by url.m(). A new save for the same key
			// replaces the whole list.
			public final HashMap<String, List<l_2>> cookieStore = new HashMap();

			@Override
			public void a(t_2 url, List<l_2> cookies) {
				this.cookieStore.put(url.m(), cookies);
			}
			@Override
			public List<l_2> b(t_2 httpUrl) {
				List<l_2> cookies = (List) this.cookieStore.get(httpUrl.m());
				// An unknown key yields an empty list, never null.
				return cookies != null ? cookies : new ArrayList();
			}
		});

		// Registration order is fixed: timing, the external hook, public params, signing, optional
		// gzip, then exception reporting last.
		addOptionalInterceptor(clientBuilder);
		configureClient(clientBuilder);

		clientBuilder.a(new PublicParamsInterceptor());
		clientBuilder.a(new SignParamsInterceptor());

		// getClient passes null, so only clients created from a builder with storeCache get
		// GzipRequestInterceptor.
		if(httpRequestBuilder!=null&&httpRequestBuilder.storeCache) {
			clientBuilder.a(new GzipRequestInterceptor());
		}

		clientBuilder.a(new ExceptionReportInterceptor());

		HttpClientHelper hc = new HttpClientHelper(clientBuilder.b());
		return hc;
	}

	public void addOptionalInterceptor(x_2.b clientBuilder) {
		// Timing is added when a metric listener exists or in debug builds.
		if (RequestSigner.metricListener != null || AppContext.isDebuggable()) {
			clientBuilder.a((new TimingInterceptor(RequestSigner.metricListener)));
		}
	}
}
