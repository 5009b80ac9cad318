/*
 * Checked exception reporting, with a message, that a file's MD5 check failed.
 */
package com.raldebex.dl.simple;

import app.download6.SimpleUrl;

public final class FileMd5Exception extends Exception {
  public FileMd5Exception(String message, SimpleUrl simpleUrl) {
    super(message);
  }
}
