/*
 * Configures a CacheableRequest from a Builder. The constructor builds OkHttp cache control from
 * the builder's CacheControl.Builder, copies forceRefresh, maps immutable to cacheWrite, derives
 * cacheParams, then builds the URL and adds default headers. buildUrl reads method and
 * cacheParams, so it must run after both are set.
 */
package com.raldebex.nw.okhttp;

import app.http.HttpClientHelper;
import app.http.RequestSigner;

import java.util.Map;

/**
 * Http requests
 * 所有统一请求基类,使用:
 * 调用checkCacheAndExecute 发送请求
 * @param <T>
 */
abstract public class HttpRequest2<T> extends CacheableRequest<T> {

	/**
	 * Method 2 gets a URL without parameters because execute() sends cacheParams as the form body;
	 * any other method puts cacheParams into the query.
	 */
	public String buildUrl(Builder<T> builder) {
		if (2 == method) {
			return RequestSigner.fullUrl(builder.body,builder.baseUrl);
		} else {
			return RequestSigner.fullUrlWithQuery(builder.body, builder.baseUrl, cacheParams);
		}
	}

	public static class Builder<T> {

		public String baseUrl = "";
		/**
		 * 2 selects the form-body path in CacheableRequest.execute.
		 */
		public int method = 1;
		/**
		 * Has no setter; assign the field directly.
		 */
		public boolean forceRefresh;
		public String body = "";
		/**
		 * Required: the constructor calls build() on it without a null check.
		 */
		public CacheControl.Builder cacheControl;
		public Callback<T> callback;
		public boolean skipCache;
		public Map<String, String> headers;
		/**
		 * Taken from OkHttpManager's shared client when the Builder is created, not when the
		 * request runs.
		 */
		public HttpClientHelper client = OkHttpManager.getInstance().getClient();
		/**
		 * Read only by OkHttpManager.createClient; the shared client from getClient is built with
		 * a null builder.
		 */
		public boolean storeCache;

		public Builder<T> setCacheControl(CacheControl.Builder cacheControl2) {
			this.cacheControl = cacheControl2;
			return this;
		}

		public Builder<T> setClient(HttpClientHelper client) {
			this.client = client;
			return this;
		}

		public HttpRequest2.Builder setCallback(Callback<T> callback2) {
			this.callback = callback2;
			return this;
		}

		public HttpRequest2.Builder<T> setMethod(int method) {
			this.method = method;
			return this;
		}

		public HttpRequest2.Builder<T> setSkipCache(boolean skipCache) {
			this.skipCache = skipCache;
			return this;
		}

		public Builder<T> setHeaders(Map<String, String> headers) {
			this.headers = headers;
			return this;
		}

		public HttpRequest2.Builder<T> setStoreCache(boolean storeCache) {
			this.storeCache = storeCache;
			return this;
		}

		public HttpRequest2.Builder<T> setBody(String body) {
			this.body = body;
			return this;
		}

		public HttpRequest2.Builder<T> setBaseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
			return this;
		}

	}

	public HttpRequest2(HttpRequest2.Builder<T> builder) {
		super(builder.method, "",builder.client, builder.callback);
		this.cacheControl = builder.cacheControl.build();

		this.forceRefresh = builder.forceRefresh;
		// immutable set means a cache hit is followed by a network request.
		this.cacheWrite = builder.cacheControl.immutable;
		// cacheParams, derived from builder.headers and skipCache, later feeds buildUrl, the form
		// body and the cache key.
		this.cacheParams = RequestSigner.buildUnsignedParams(builder.headers, builder.skipCache);
		this.url = buildUrl(builder);
		addHeaders(RequestSigner.getDefaultHeaders());
	}

}
