/*
 * A ProtocolException raised for a protocol the downloader does not support.
 */
package com.raldebex.dl.http.exception;

import java.net.ProtocolException;

/**
 * 不支持的协议
 *
 */
public final class UnsupportedProtocolException extends ProtocolException {

  public UnsupportedProtocolException(String message) {
    super(message);
  }
}
