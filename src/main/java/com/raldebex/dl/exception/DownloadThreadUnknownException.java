/*
 * Wraps an unexpected failure in a download thread together with its URL and target file, both
 * reported by describeDetail.
 */
package com.raldebex.dl.exception;

import java.io.File;

/**
 * 下载线程未知的异常
 *
 */
public final class DownloadThreadUnknownException extends DownloadException {
  public final File file;
  public final String url;

  public DownloadThreadUnknownException(String url, File file, String message, Throwable e) {
    super(message, e);
    this.file = file;
    this.url = url;
  }

  @Override
  public String describeDetail() {
    return "url=" + url + ",file=" + file;
  }
}
