package com.raldebex.dl.exception;

import java.io.IOException;

/**
 * Base of the download errors. The tag is the subclass's detail text, recorded by the error report.
 */
public class DownloadException extends IOException {

  public DownloadException(String message) {
    super(message);
  }

  public DownloadException(String message, Throwable cause) {
    super(message, cause);
  }

  public DownloadException(Throwable cause) {
    super(cause);
  }

  public String describeDetail() {
    return "";
  }

  public final String getTag() {
    return describeDetail();
  }
}
