/*
 * A download exception tied to a local file. describeDetail reports the file's string form. An
 * optional numeric code is set only by the three-argument message constructor; the other
 * constructors leave it at zero.
 */
package com.raldebex.dl.exception;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 下载文件异常
 *
 */
public final class DownloadFileException extends DownloadException {

  public final File file;

  /**
   * Not final, and only the (file, message, code) constructor assigns it, so the other
   * constructors leave it at 0.
   */
  public int code;

  public DownloadFileException(File file, String message) {
    super(message);
    this.file = file;
  }

  public DownloadFileException(File file, String message, int code) {
    super(message);
    this.file = file;
    this.code = code;
  }

  public DownloadFileException(File file, String message, Throwable cause) {
    super(message, cause);
    this.file = file;
  }

  public DownloadFileException(File file, Throwable cause) {
    super(cause);
    this.file = file;
  }

  @Override
  public String describeDetail() {
    // A null file makes this call throw NullPointerException.
    return file.toString();
  }

  public final int getCode() {
    return code;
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
