/*
 * A download exception that carries the failed request's URL, a caller-supplied type label and the
 * HTTP status code. describeDetail joins all three into one text, and isClientError classifies the
 * status.
 */
package com.raldebex.dl.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * HTTP异常
 *
 */
public final class DownloadHttpException extends DownloadException {

  public final int httpCode;

  public final String type;

  public final String url;

  public DownloadHttpException(String type, int httpCode, String url, String message) {
    super(message);
    this.url = url;
    this.type = type;
    this.httpCode = httpCode;
  }

  public DownloadHttpException(String type, int httpCode, String url, String message,
      Throwable cause) {
    super(message, cause);
    this.url = url;
    this.type = type;
    this.httpCode = httpCode;
  }

  public DownloadHttpException(String type, int httpCode, String url, Throwable cause) {
    super(cause);
    this.url = url;
    this.type = type;
    this.httpCode = httpCode;
  }

  public final int getHttpCode() {
    return httpCode;
  }

  public final String getType() {
    return type;
  }

  public final boolean isClientError() {
    // True for 4xx statuses except 408 (Request Timeout). For example, 404 gives true, while 408
    // and 500 give false.
    return httpCode >= 400 && httpCode <= 499 && httpCode != 408;
  }

  @Override
  public String describeDetail() {
    // Produces text such as url=<url>,type=<type>,httpCode=404, with commas and no spaces between
    // the parts.
    return "url=" + url + ",type=" + type + ",httpCode=" + httpCode;
  }

  static {
    new Companion(null);
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
