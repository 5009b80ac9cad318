/*
 * A torrent download exception that carries a numeric code; the class is not final, so it can be
 * subclassed.
 */
package com.raldebex.dl.exception;

/**
 * Torrent异常
 *
 */
public class TorrentException extends DownloadException {

  public final int code;

  public TorrentException(int code, String message) {
    // Delegates with a null cause.
    this(code, message, null);
  }

  public TorrentException(int code, String message, Throwable cause) {
    super(message, cause);
    this.code = code;
  }

  public final int getCode() {
    return code;
  }
}
