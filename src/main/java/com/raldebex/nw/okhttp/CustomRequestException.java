/*
 * Exception for a failed HTTP response that keeps only its message; httpCode and headers are
 * accepted but not stored.
 */
package com.raldebex.nw.okhttp;

import okhttp3.Headers;

/**
 * 自定义错误类，用于描述我们请求过程中遇到的错误
 *
 */
public class CustomRequestException extends Exception {
	public CustomRequestException(int httpCode, String message) {
		super(message);
	}

	public CustomRequestException(Headers headers, int httpCode, String message) {
		this(httpCode, message);
	}
}
