/*
 * Contract for turning one input line into a value of type T.
 */
package com.raldebex.dl.http.protocol.parser;

/**
 * 文件解析基类
 *
 */
public interface Parser<T> {
  T parse(String line) throws MalformedInputException;
}
