/*
 * Checked exception a Parser throws when an input line is malformed.
 */
package com.raldebex.dl.http.protocol.parser;

/**
 * 解析文件时为输入错误异常
 *
 */
public final class MalformedInputException extends Exception {
  public MalformedInputException(String message) {
    super(message);
  }
}
