/*
 * Wraps the underlying cause of a decryption failure as a download exception.
 */
package com.raldebex.dl.decrypt;

import com.raldebex.dl.exception.DownloadException;

/**
 * 解密异常
 */
public final class DecryptException extends DownloadException {
  public DecryptException(Throwable cause) {
    super(cause);
  }
}
