/*
 * Keeps one lazily created OkHttpManager holding a shared HttpClientHelper, and builds
 * OkHttpClient instances with a disk cache, timeouts, an in-memory cookie jar and a fixed
 * interceptor chain. getClient hands out the shared helper and rebuilds it when its cache reports
 * closed or the check throws. createClient adds application interceptors in this order: optional
 * timing, whatever RequestSigner.interceptor adds, public params, sign params, gzip when the
 * builder asks for storeCache, and exception reporting last; OkHttp runs them in the order added.
 */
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

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OkHttpManager {
	public static OkHttpManager instance;
	public HttpClientHelper client;
	public static String userAgent;

	/**
	 * Double-checked creation: the lock is taken only while instance is still null.
	 */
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

	public void configureClient(OkHttpClient.Builder builder) {
		ResponseCallback respCb = RequestSigner.interceptor;
		if (respCb != null) {
			respCb.onIntercept(builder);
		}
	}

	/**
	 * A client whose cache() reports closed, or whose check throws, is dropped and rebuilt.
	 */
	public synchronized HttpClientHelper getClient() {
		if (client == null) {
			client = createClient(null);
		} else {
			try {
				if (client.getClient().cache().isClosed()) {
					client = null;
					// The recursion re-enters this synchronized method on the same lock and, with
					// client now null, creates a fresh helper.
					return getClient();
				}
			} catch (Exception e) {
				client = null;
				return getClient();
			}

		}
		return client;
	}

	/**
	 * httpRequestBuilder is read only for storeCache; null gives a client without
	 * GzipRequestInterceptor.
	 */
	public synchronized HttpClientHelper createClient(HttpRequest2.Builder httpRequestBuilder) {
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

		String cachePath = RequestSigner.getCacheDirPath();
		// No cache directory means no OkHttp disk cache; otherwise it lives in "httpCache" under
		// that path with HttpClientHelper.cacheSize bytes.
		if (cachePath != null) {
			File cacheDir = new File(cachePath, "httpCache");
			Cache cacheFile = new Cache(cacheDir, HttpClientHelper.cacheSize);
			clientBuilder.cache(cacheFile);
		}

		clientBuilder.connectTimeout(HttpClientHelper.connectTimeoutSec, TimeUnit.SECONDS);

		clientBuilder.readTimeout(HttpClientHelper.readTimeoutSec,TimeUnit.SECONDS);
		clientBuilder.writeTimeout(HttpClientHelper.writeTimeoutSec, TimeUnit.SECONDS);

		// Each client gets its own store, so a rebuilt client starts with no cookies.
		clientBuilder.cookieJar(new CookieJar() {
			// Cookies are held in memory only, keyed by url.host(). A new save for the same key
			// replaces the whole list.
			public final HashMap<String, List<Cookie>> cookieStore = new HashMap();

			@Override
			public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
				this.cookieStore.put(url.host(), cookies);
			}
			@Override
			public List<Cookie> loadForRequest(HttpUrl httpUrl) {
				List<Cookie> cookies = (List) this.cookieStore.get(httpUrl.host());
				// An unknown host gets a new empty list rather than null.
				return cookies != null ? cookies : new ArrayList();
			}
		});

		addOptionalInterceptor(clientBuilder);
		// Runs after the timing interceptor and before the fixed ones, so anything it adds sits
		// earlier in the chain than the parameter and signing interceptors.
		configureClient(clientBuilder);

		clientBuilder.addInterceptor(new PublicParamsInterceptor());
		clientBuilder.addInterceptor(new SignParamsInterceptor());

		if(httpRequestBuilder!=null&&httpRequestBuilder.storeCache) {
			clientBuilder.addInterceptor(new GzipRequestInterceptor());
		}

		clientBuilder.addInterceptor(new ExceptionReportInterceptor());

		HttpClientHelper hc = new HttpClientHelper(clientBuilder.build());
		return hc;
	}

	public void addOptionalInterceptor(OkHttpClient.Builder clientBuilder) {
		// Added when a metric listener exists or the app is debuggable; in the debug case the
		// listener passed can be null.
		if (RequestSigner.metricListener != null || AppContext.isDebuggable()) {
			clientBuilder.addInterceptor((new TimingInterceptor(RequestSigner.metricListener)));
		}
	}
}
