/*
 * Collects cache directives in a mutable builder and turns them into an okhttp3.CacheControl.
 * Durations are held in seconds, and -1 marks one as unset. build() copies each set flag and each
 * duration other than -1 onto OkHttp's own builder.
 */
package com.raldebex.nw.okhttp;

import java.util.concurrent.TimeUnit;

public class CacheControl {
	
	/**
	 * Every builder from here starts with noCache true, so CacheableRequest.checkCacheAndExecute
	 * skips its local lookup and sends the request, unless the public noCache field is set back to
	 * false.
	 */
	public static Builder newBuilder(){
		return new Builder().noCache();
	}

	public static final class Builder {
		public boolean noCache;
		public boolean noStore;
		/**
		 * -1 means unset; maxAge() never stores a negative, but the public fields can be assigned
		 * directly.
		 */
		public int maxAge = -1;
		public int maxStale = -1;
		public int minFresh = -1;
		public boolean onlyIfCached;
		public boolean noTransform;
		public boolean immutable;

		public okhttp3.CacheControl build() {
			okhttp3.CacheControl.Builder builder = new okhttp3.CacheControl.Builder();
			if (this.noTransform) {
				builder.noTransform();
			}

			if (this.onlyIfCached) {
				builder.onlyIfCached();
			}

			if (this.noCache) {
				builder.noCache();
			}

			if (this.noStore) {
				builder.noStore();
			}

			if (this.maxAge != -1) {
				builder.maxAge(this.maxAge, TimeUnit.SECONDS);
			}

			if (this.maxStale != -1) {
				builder.maxStale(this.maxStale, TimeUnit.SECONDS);
			}

			if (this.minFresh != -1) {
				builder.minFresh(this.minFresh, TimeUnit.SECONDS);
			}

			return builder.build();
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
				// Seconds above int range are clamped, e.g. Integer.MAX_VALUE with TimeUnit.DAYS
				// gives Integer.MAX_VALUE, not a wrapped negative.
				this.maxAge = maxAgeSeconds > 2147483647L?Integer.MAX_VALUE:(int)maxAgeSeconds;
				return this;
			}
		}

	}
}
