package com.raldebex.nw.okhttp;

import ho.d_2;

import java.util.concurrent.TimeUnit;

public class CacheControl {
	
	/**
	 * Every builder starts with noCache set, so callers wanting cached reads must clear it.
	 */
	public static Builder newBuilder(){
		return new Builder().noCache();
	}

	public static final class Builder {
		public boolean noCache;
		public boolean noStore;
		/**
		 * -1 marks an age as unset, and build() skips it.
		 */
		public int maxAge = -1;
		public int maxStale = -1;
		public int minFresh = -1;
		public boolean onlyIfCached;
		public boolean noTransform;
		/**
		 * HttpRequest2 copies this into cacheWrite, so a delivered cache hit also triggers a
		 * network request.
		 */
		public boolean immutable;

		public d_2 build() {
			d_2.a_2 builder = new d_2.a_2();
			if (this.noTransform) {
				builder.g();
			}

			if (this.onlyIfCached) {
				builder.h();
			}

			if (this.noCache) {
				builder.e();
			}

			if (this.noStore) {
				builder.f();
			}

			if (this.maxAge != -1) {
				builder.b(this.maxAge, TimeUnit.SECONDS);
			}

			if (this.maxStale != -1) {
				builder.c(this.maxStale, TimeUnit.SECONDS);
			}

			if (this.minFresh != -1) {
				builder.d(this.minFresh, TimeUnit.SECONDS);
			}

			return builder.a();
		}

		public Builder noCache() {
			this.noCache = true;
			return this;
		}
		
		public Builder maxAge(int maxAge, TimeUnit timeUnit) {
			if(maxAge < 0) {
				throw new IllegalArgumentException("maxAge < 0: " + maxAge);
			} else {
				long maxAgeSeconds = timeUnit.toSeconds((long)maxAge);
				// Stored in seconds and clamped: 30 DAYS gives 2592000. Anything above 2147483647
				// seconds becomes Integer.MAX_VALUE.
				this.maxAge = maxAgeSeconds > 2147483647L?Integer.MAX_VALUE:(int)maxAgeSeconds;
				return this;
			}
		}

	}
}
