/*
 * An IOException subclass for custom HTTP server errors; the one-argument form passes a null
 * cause.
 */
package com.raldebex.dl.exception;

import java.io.IOException;

/**
 * 自定义http server 异常
 *
 */
public class HttpServerException extends IOException {
  public HttpServerException(String message) {
    this(message, null);
  }

  public HttpServerException(String message, Throwable cause) {
    super(message, cause);
  }
}
