package com.raldebex.nw.okhttp;

import androidx.annotation.NonNull;

import ho.c0_2;

public interface ResponseParser<T> {
	/**
	 * content is non-null. An exception thrown here reaches the request's failure handling.
	 */
	public T parse(c0_2 response, @NonNull String content) throws Exception;
}
