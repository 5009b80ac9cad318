/*
 * Turns decoded response text, with its Response, into a typed value.
 */
package com.raldebex.nw.okhttp;

import androidx.annotation.NonNull;

import okhttp3.Response;

public interface ResponseParser<T> {
	public T parse(Response response, @NonNull String content) throws Exception;
}
