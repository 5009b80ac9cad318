/*
 * Wraps a failure to write cache data for the given file.
 */
package com.raldebex.dl.exception;

import java.io.File;

/**
 * 写入缓存异常
 *
 */
public final class DownloadWriteCacheException extends DownloadException {

  public final File file;

  public DownloadWriteCacheException(File file, Throwable cause) {
    super(cause);
    this.file = file;
  }

  @Override
  public String describeDetail() {
    // String.valueOf yields "null" rather than throwing when file is null.
    return String.valueOf(file);
  }
}
