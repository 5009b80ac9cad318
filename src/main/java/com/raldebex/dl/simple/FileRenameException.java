/*
 * Checked exception reporting, with a message, that renaming a downloaded file failed.
 */
package com.raldebex.dl.simple;

import app.download6.SimpleUrl;

public final class FileRenameException extends Exception {
  public FileRenameException(String message, SimpleUrl simpleUrl) {
    super(message);
  }
}
