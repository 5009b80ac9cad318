/*
 * Signals a download that was refused because only a Wi-Fi connection is allowed.
 */
package com.raldebex.dl.exception;

/**
 * 下载异常：只能在连接WIFI下进行下载
 *
 */
public final class DownloadWifiOnlyException extends DownloadException {
  public DownloadWifiOnlyException(String message) {
    super(message);
  }
}
