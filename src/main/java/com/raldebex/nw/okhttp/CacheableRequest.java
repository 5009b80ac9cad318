/*
 * Sends an HTTP request through an HttpClientHelper and answers a Callback on the main thread,
 * with an app-level CacheManager store beside OkHttp's own cache. checkCacheAndExecute is the
 * entry point: it derives cacheKey from the URL without its query plus cacheParams, may answer
 * from a stored entry through deliverCache, and otherwise calls execute(), which enqueues the
 * Request with this object as OkHttp callback. onResponse parses via parseResponse, which also
 * stores the text under cacheKey, and failures first try tryCache. With cacheWrite set, a cache
 * delivery is followed by a network request, so two onSuccess calls can arrive.
 */
package com.raldebex.nw.okhttp;

import android.text.TextUtils;

import cache.CacheManager;
import cache.ResponseCache;
import app.http.BaseRequest;
import app.http.HttpClientHelper;
import app.http.RequestSigner;
import app.log.PLog;
import app.util2.GzipUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.util.Map;

abstract public class CacheableRequest<T> extends BaseRequest<T> {

	public Request request;

	public okhttp3.CacheControl cacheControl;
	public boolean cacheWrite;
	public Map<String, String> cacheParams;
	public String cacheKey;
	public boolean forceRefresh;

	static {
		MediaType.parse("text/html; charset=utf-8");
	}
	public RequestSigner parser = new RequestSigner();
	public final Gson gson = new Gson();
	public final JsonParser jsonParser = new JsonParser();

	/**
	 * May be null; every delivery checks it before posting and again inside the posted Runnable.
	 */
	public Callback<T> callback2;

	public interface Callback<T> {
		void onSuccess(T resp, Object selfRef, boolean loadedFromCache);

		void onFailure(Exception reason, Object selfRef);
	}

	public CacheableRequest(int method, String url, HttpClientHelper httpClientHelper, Callback<T> callback) {
		super(method, url, httpClientHelper);
		this.callback2 = callback;
	}

	/**
	 * Null or empty maps are ignored; the merge locks on headers so concurrent callers do not
	 * interleave.
	 */
	public void addHeaders(Map map) {
		if (map != null && !map.isEmpty()) {
			synchronized (headers) {
				headers.putAll(map);
			}
		}
	}

	/**
	 * With a callback present, a stored entry wins over the error, and onFailure is posted only
	 * when tryCache finds nothing; without a callback nothing happens.
	 */
	@Override
	public void onFailure(Call call, final IOException e) {
		if (callback2 != null) {
			if (tryCache()) {
				return;
			}
			client.postToMain(new Runnable() {
				@Override
				public void run() {
					if (callback2 != null) {
						try {
							callback2.onFailure(e, selfRef);
						} catch (Exception e) {
							PLog.warn("http_log_tag", "network onFailure exception=" + e.getMessage());
						}
					}
				}
			});
		}
	}

	/**
	 * The Request is tagged with selfRef, the same tag onResponse and checkCacheAndExecute later
	 * pass to clearCacheByTag. Method 2 sends cacheParams as a form body, skipping null keys or
	 * values; other methods send none. Any exception while building is routed to onFailure with a
	 * null Call, wrapped in IOException when needed.
	 */
	public void execute() {
		try {
			Request.Builder builder = new Request.Builder().url(url).tag(selfRef);

			if (2 == method) {
				if (this.cacheParams != null) {
					FormBody.Builder builder2 = new FormBody.Builder();

					for (Map.Entry e : cacheParams.entrySet()) {
						if (e.getValue() != null && e.getKey() != null) {
							builder2.add((String) e.getKey(), String.valueOf(e.getValue()));
						}
					}
					builder.post(builder2.build());
				}
			}

			if (this.buildHeaders() != null) {
				builder.headers(this.buildHeaders());
			}

			// OkHttp's directives are attached only while CacheManager is disabled; when it is
			// enabled, checkCacheAndExecute and parseResponse apply them to the app cache instead.
			if (cacheControl != null) {
				if(!CacheManager.getInstance().isEnabled()) {
					builder.cacheControl(cacheControl);
				}
			}

			request = builder.build();
			client.enqueue(request, CacheableRequest.this);
		} catch (Exception e2) {
			this.onFailure(null, e2 instanceof IOException ? (IOException) e2 : new IOException(e2));
		}
	}

	@Override
	public void onResponse(Call call, final Response response) throws IOException {
		try {
			if (response.isSuccessful()) {
				final T parsed = parseResponse(response);
				if(parsed==null) {
					// A null result still reaches onSuccess as null, after
					// clearCacheByTag(selfRef).
					client.clearCacheByTag(selfRef);
				}
				if (callback2 != null) {
					client.postToMain(new Runnable() {
						@Override
						public void run() {
							if (callback2 != null) {
								try {
									callback2.onSuccess(parsed, selfRef, response.cacheResponse()!=null);
								} catch (Exception e) {
									PLog.warn("http_log_tag", "network response exception=" + e.getMessage());
								}
							}
						}
					});
				}

				return;
			}

			// When isSuccessful() is false, a cache entry is tried before any failure is reported.
			boolean hit = this.tryCache();
			if (hit) {
				return;
			}

			if (callback2 != null) {
				client.postToMain(new Runnable() {
					@Override
					public void run() {
						// OkHttp answers 504 with this exact message when only-if-cached finds
						// nothing, so that case becomes NoCacheException instead of
						// CustomRequestException.
						if ((response.code() == 504 )&& "Unsatisfiable Request (only-if-cached)".equals(response.message())) {
							if (callback2 != null) {
								try {
									callback2.onFailure(new NoCacheException("Unexpected: No local cache"), selfRef);
								} catch (Exception e) {
									PLog.warn("http_log_tag", "network response exception=" + e.getMessage());
								}
							}
						} else {
							if (callback2 != null) {
								try {
									CustomRequestException exception = new CustomRequestException(response.headers(), response.code(), response.message());
									callback2.onFailure(exception, selfRef);
								} catch (Exception e) {
									PLog.warn("http_log_tag", "network response exception=" + e.getMessage());
								}
							}

						}
					}
				});
			}

		} catch (final Exception e) {
			// Exceptions from parsing or posting are reported as they are, without a tryCache
			// fallback.
			PLog.warn("http_log_tag", "network response exception=" + e.getMessage());

			if (callback2 != null) {
				client.postToMain(new Runnable() {
					@Override
					public void run() {
						if (callback2 != null) {
							try {
								callback2.onFailure(e, selfRef);
							} catch (Exception e) {
								PLog.warn("http_log_tag", "network response exception=" + e.getMessage());
							}
						}
					}
				});
			}
		} finally {
			if (response!=null) {
				// The body was already read by parseResponse; the posted Runnables use only code,
				// message, headers and cacheResponse, which stay readable after the close.
				response.body().close();
			}


		}
	}

	public String getCharset(Response response) {
		return parser.getResponseCharset(response);
	}

	/**
	 * Only used when CacheManager is enabled, cacheKey is non-empty and maxAgeSeconds() is above
	 * zero; the entry's age is not checked, so an expired entry still serves as a fallback.
	 */
	public boolean tryCache() {
		if (CacheManager.getInstance().isEnabled() && !TextUtils.isEmpty(this.cacheKey) && cacheControl.maxAgeSeconds() > 0) {
			ResponseCache.Entry cacheEntry = CacheManager.getInstance().getCache().get(cacheKey);

			if (cacheEntry != null && cacheEntry.data != null && cacheEntry.data.length != 0) {
				// cacheWrite is cleared during delivery so deliverCache's finally does not call
				// execute() and resend the request that just failed; the old value is restored
				// afterwards.
				boolean write = this.cacheWrite;
				this.cacheWrite = false;
				try {
					deliverCache(cacheKey, new String(cacheEntry.data));
				} finally {
					this.cacheWrite = write;
				}
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Cached text is parsed with a null Response. A null or missing result removes the entry, yet
	 * onSuccess is still posted with loadedFromCache true, so a caller can receive null. A parse
	 * exception goes to onFailure instead. Whatever happened, cacheWrite then sends the network
	 * request too.
	 */
	public final void deliverCache(String cacheKey, final String cacheContent) {
		try {
			T parsed = null;
			try {
				if (cacheContent != null) {
					parsed = parse(null, cacheContent);
				}

				if (parsed == null) {
					CacheManager.getInstance().getCache().remove(cacheKey);
				}

				if (callback2 != null) {
					final T cached = parsed;
					client.postToMain(new Runnable() {
						@Override
						public void run() {
							if (callback2 != null) {
								try {
									callback2.onSuccess(cached, selfRef, true);
								} catch (Exception e) {
									PLog.warn("http_log_tag", "cache response exception=" + e.getMessage());
								}
							}

						}
					});
				}

			} catch (final Exception e) {
				PLog.warn("http_log_tag", "cache response exception=" + e.getMessage());

				if (callback2 != null) {
					client.postToMain(new Runnable() {
						@Override
						public void run() {
							if (callback2 != null) {
								try {
									callback2.onFailure(e, selfRef);
								} catch (Exception e) {
									PLog.warn("http_log_tag", "cache response exception=" + e.getMessage());
								}
							}
						}
					});
				}
			}
		} finally {
			if (this.cacheWrite) {
				execute();
			}
		}
	}

	/**
	 * A gzip Content-Encoding is gunzipped first, and a null gunzip result gives null. The text is
	 * decoded with getCharset, parsed, and stored only when cacheControl is set, noStore is false,
	 * the result is non-null, cacheKey is non-empty and CacheManager is enabled. Exceptions
	 * propagate to onResponse.
	 */
	public T parseResponse(Response response) throws Exception {
		if (response != null) {
			if( response.body()!=null) {
				byte[] content = null;
				String p = response.headers().get("Content-Encoding");
				if("gzip".equals(p)) {
					content = GzipUtils.gunzip(response.body().bytes());
					if(content==null) {
						return null;
					}
				}else {
					content = response.body().bytes();
				}
				if (content != null) {
					try {
						String respString = new String(content, getCharset(response));

						PLog.verbose("http_log_tag", respString);

						T object = parse(response, respString);
						boolean shouldCache;

						// Nothing is cached when noStore() is true or the parse gave null.
						if (cacheControl == null || cacheControl.noStore() || object == null) {
							return object;
						}

						if (!TextUtils.isEmpty(this.cacheKey)) {
							shouldCache = CacheManager.getInstance().isEnabled();
							if (shouldCache) {
								if (cacheControl.maxAgeSeconds() != 0) {
									// Lifetime is taken from maxAgeSeconds(), or else maxStaleSeconds(), and converted to
									// milliseconds: 60 becomes 60000.
									CacheManager.getInstance().put(this.cacheKey, respString, cacheControl.maxAgeSeconds()*1000L);
								} else if(cacheControl.maxStaleSeconds() != 0){
									CacheManager.getInstance().put(this.cacheKey, respString, cacheControl.maxStaleSeconds()*1000L);
								}
							}
						}

						return object;
					} catch (Error error) {
						error.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * forceRefresh clears OkHttp's tagged entries first and, once the key is known, the app entry
	 * too. A missing cacheControl, a disabled CacheManager or noCache sends the request straight
	 * away, leaving cacheKey unset so tryCache stays inert.
	 */
	public void checkCacheAndExecute() {
		PLog.verbose("http_log_tag", "getUrl==" + this.url);

		if (this.forceRefresh) {
			client.clearCacheByTag(selfRef);
		}

		if (!CacheManager.getInstance().isEnabled() || cacheControl == null || cacheControl.noCache()) {
			execute();
			return;
		}

		// the cache key ignores the query string
		String baseUrl;
		if (this.url.indexOf("?") > 0) {
			baseUrl = this.url.substring(0, this.url.indexOf("?"));
		} else {
			baseUrl = this.url;
		}

		this.cacheKey = CacheManager.getInstance().buildKey(baseUrl, this.cacheParams);

		if (this.forceRefresh) {
			CacheManager.getInstance().getCache().remove(this.cacheKey);
		}

		ResponseCache.Entry cacheEntry = CacheManager.getInstance().getCache().get(this.cacheKey);

		// An expired entry is passed on as null content, which makes deliverCache remove it and
		// report a null success; e.g. maxAgeSeconds() 60 tests isExpired(60000).
		if (this.cacheControl.onlyIfCached()) {
			if (cacheEntry != null) {
				if (cacheEntry.data != null && cacheEntry.data.length != 0) {
					if (cacheEntry.isExpired(this.cacheControl.maxAgeSeconds()*1000L)) {
						deliverCache(this.cacheKey, (String) null);
						return;
					} else {
						deliverCache(this.cacheKey, new String(cacheEntry.data));
						return;
					}
				}
			}
			// no usable cache entry: the request is not sent, and the callback hears of the miss
			this.onFailure(null, new NoCacheException("Unexpected: No local cache"));
			return;
		} else if (this.cacheControl.maxAgeSeconds() > 0 || this.cacheControl.maxStaleSeconds() > 0) {
			// maxAgeSeconds() wins over maxStaleSeconds(). Both are seconds and are multiplied by 1000 for isExpired.
			int maxAgeSecond;
			// e.g. maxAgeSeconds() -1 and maxStaleSeconds() 300 give 300, tested as
			// isExpired(300000).
			if (this.cacheControl.maxAgeSeconds() > 0) {
				maxAgeSecond = this.cacheControl.maxAgeSeconds();
			} else {
				maxAgeSecond = this.cacheControl.maxStaleSeconds();
			}

			if (cacheEntry != null) {
				if (cacheEntry.data != null && cacheEntry.data.length != 0) {
					if (!cacheEntry.isExpired(maxAgeSecond*1000L)) {
						// A fresh entry ends the call without a network request, unless cacheWrite
						// makes deliverCache run execute().
						deliverCache(this.cacheKey, new String(cacheEntry.data));
						return;
					}
				}
			}
		} else {
			// no cache lifetime set: the request is sent without a cache lookup
			execute();
			return;
		}

		// Reached when the entry is missing, empty or expired.
		execute();
	}
}
