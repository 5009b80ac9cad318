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

import ho.a0_2;
import ho.c0_2;
import ho.d_2;
import ho.e_2;
import ho.q_2;
import ho.v_2;

import java.io.IOException;
import java.util.Map;

/**
 * Request that can answer from CacheManager entries before, after or instead of the network. Every
 * callback is posted through client.postToMain, and exceptions thrown by a callback are only
 * logged.
 */
abstract public class CacheableRequest<T> extends BaseRequest<T> {

	public a0_2 request;

	public d_2 cacheControl;
	public boolean cacheWrite;
	public Map<String, String> cacheParams;
	public String cacheKey;
	public boolean forceRefresh;

	static {
		v_2.d("text/html; charset=utf-8");
	}
	public RequestSigner parser = new RequestSigner();
	public final Gson gson = new Gson();
	public final JsonParser jsonParser = new JsonParser();

	public Callback<T> callback2;

	public interface Callback<T> {
		void onSuccess(T resp, Object selfRef, boolean loadedFromCache);

		void onFailure(Exception reason, Object selfRef);
	}

	public CacheableRequest(int method, String url, HttpClientHelper httpClientHelper, Callback<T> callback) {
		super(method, url, httpClientHelper);
		this.callback2 = callback;
	}

	public void addHeaders(Map map) {
		if (map != null && !map.isEmpty()) {
			synchronized (headers) {
				headers.putAll(map);
			}
		}
	}

	@Override
	public void d(e_2 call, final IOException e) {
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

	public void execute() {
		try {
			a0_2.a_2 builder = new a0_2.a_2().n(url).l(selfRef);

			if (2 == method) {
				// A form body is built only for method 2, from cacheParams. Entries with a null
				// key or value are skipped.
				if (this.cacheParams != null) {
					q_2.a_2 builder2 = new q_2.a_2();

					for (Map.Entry e : cacheParams.entrySet()) {
						if (e.getValue() != null && e.getKey() != null) {
							builder2.a((String) e.getKey(), String.valueOf(e.getValue()));
						}
					}
					builder.h(builder2.c());
				}
			}

			if (this.buildHeaders() != null) {
				builder.f(this.buildHeaders());
			}

			if (cacheControl != null) {
				// cacheControl is handed to the request builder only while CacheManager is
				// disabled. Otherwise this class applies it itself in tryCache and
				// checkCacheAndExecute.
				if(!CacheManager.getInstance().isEnabled()) {
					builder.c(cacheControl);
				}
			}

			request = builder.b();
			client.enqueue(request, CacheableRequest.this);
		} catch (Exception e2) {
			this.d(null, e2 instanceof IOException ? (IOException) e2 : new IOException(e2));
		}
	}

	@Override
	public void f(e_2 call, final c0_2 response) throws IOException {
		try {
			if (response.w()) {
				final T parsed = parseResponse(response);
				// A null parse result clears client cache entries tagged with selfRef, so that
				// body is not served again.
				if(parsed==null) {
					client.clearCacheByTag(selfRef);
				}
				if (callback2 != null) {
					client.postToMain(new Runnable() {
						@Override
						public void run() {
							if (callback2 != null) {
								try {
									callback2.onSuccess(parsed, selfRef, response.g()!=null);
								} catch (Exception e) {
									PLog.warn("http_log_tag", "network response exception=" + e.getMessage());
								}
							}
						}
					});
				}

				return;
			}

			// When w() is false, a cache entry is tried before any failure is reported.
			boolean hit = this.tryCache();
			if (hit) {
				return;
			}

			if (callback2 != null) {
				client.postToMain(new Runnable() {
					@Override
					public void run() {
						// A 504 carrying the only-if-cached message is reported as
						// NoCacheException. Other failures become CustomRequestException.
						if ((response.o() == 504 )&& "Unsatisfiable Request (only-if-cached)".equals(response.x())) {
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
									CustomRequestException exception = new CustomRequestException(response.v(), response.o(), response.x());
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
			// The body is closed on every path, so the posted runnables must not read it.
			if (response!=null) {
				response.b().close();
			}


		}
	}

	public String getCharset(c0_2 response) {
		return parser.getResponseCharset(response);
	}

	public boolean tryCache() {
		// cacheControl must be non-null here. A missing or zero-length entry returns false.
		if (CacheManager.getInstance().isEnabled() && !TextUtils.isEmpty(this.cacheKey) && cacheControl.d() > 0) {
			ResponseCache.Entry cacheEntry = CacheManager.getInstance().getCache().get(cacheKey);

			if (cacheEntry != null && cacheEntry.data != null && cacheEntry.data.length != 0) {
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
	 * Null content gives a null result. The entry is then removed, but onSuccess still runs with
	 * null and loadedFromCache true.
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
			// With cacheWrite set, the network request is sent after delivery, even when parsing
			// failed.
			if (this.cacheWrite) {
				execute();
			}
		}
	}

	public T parseResponse(c0_2 response) throws Exception {
		if (response != null) {
			if( response.b()!=null) {
				byte[] content = null;
				String p = response.v().c("Content-Encoding");
				// Only an exact "gzip" Content-Encoding is unzipped here. A null result from
				// gunzip ends parsing with null.
				if("gzip".equals(p)) {
					content = GzipUtils.gunzip(response.b().d());
					if(content==null) {
						return null;
					}
				}else {
					content = response.b().d();
				}
				if (content != null) {
					try {
						String respString = new String(content, getCharset(response));

						PLog.verbose("http_log_tag", respString);

						T object = parse(response, respString);
						boolean shouldCache;

						// Nothing is cached when i() is true or the parse gave null.
						if (cacheControl == null || cacheControl.i() || object == null) {
							return object;
						}

						if (!TextUtils.isEmpty(this.cacheKey)) {
							shouldCache = CacheManager.getInstance().isEnabled();
							if (shouldCache) {
								if (cacheControl.d() != 0) {
									// Lifetime is taken from d(), or else e(), and converted to
									// milliseconds: 60 becomes 60000.
									CacheManager.getInstance().put(this.cacheKey, respString, cacheControl.d()*1000);
								} else if(cacheControl.e() != 0){
									CacheManager.getInstance().put(this.cacheKey, respString, cacheControl.e()*1000);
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
	 * The forceRefresh tag clearing runs first, before any cache lookup.
	 */
	public void checkCacheAndExecute() {
		PLog.verbose("http_log_tag", "getUrl==" + this.url);

		if (this.forceRefresh) {
			client.clearCacheByTag(selfRef);
		}

		if (!CacheManager.getInstance().isEnabled() || cacheControl == null || cacheControl.h()) {
			execute();
			return;
		}

		// the cache key ignores the query string
		String baseUrl;
		// The query string is cut off before building the key: "a/b?x=1" gives "a/b". A '?' at
		// index 0 is kept.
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

		// This branch never calls execute() itself; only cacheWrite in deliverCache can send the
		// request. An expired entry is delivered as null content.
		if (this.cacheControl.j()) {
			if (cacheEntry != null) {
				if (cacheEntry.data != null && cacheEntry.data.length != 0) {
					if (cacheEntry.isExpired(this.cacheControl.d()*1000)) {
						deliverCache(this.cacheKey, (String) null);
						return;
					} else {
						deliverCache(this.cacheKey, new String(cacheEntry.data));
						return;
					}
				}
			}
			// no usable cache entry: the request is not sent, and the callback hears of the miss
			this.d(null, new NoCacheException("Unexpected: No local cache"));
			return;
		} else if (this.cacheControl.d() > 0 || this.cacheControl.e() > 0) {
			// d() wins over e(). Both are seconds and are multiplied by 1000 for isExpired.
			int maxAgeSecond;
			if (this.cacheControl.d() > 0) {
				maxAgeSecond = this.cacheControl.d();
			} else {
				maxAgeSecond = this.cacheControl.e();
			}

			if (cacheEntry != null) {
				if (cacheEntry.data != null && cacheEntry.data.length != 0) {
					if (!cacheEntry.isExpired(maxAgeSecond*1000)) {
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

		execute();
	}
}
