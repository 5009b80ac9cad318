package com.raldebex.nw.okhttp;

import java.io.IOException;

/**
 * No local cache exception
 *
 */
public class NoCacheException extends IOException {

	/**
	 * Reported when a 504 only-if-cached response shows no local copy existed.
	 */
	public NoCacheException(String message) {
		super(message);
	}

}
