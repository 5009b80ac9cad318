/*
 * Holds a numeric error code and message, with predicates that classify the code; the Throwable
 * given to the constructors is not stored.
 */
package app.download5;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ErrorInfo {

  public final int code;

  public final String message;

  static {
    new Companion(null);
  }

  public ErrorInfo(int code, String message, Throwable e) {
    this.code = code;
    this.message = message;
  }

  public ErrorInfo(int code, String message, Throwable e, int mask, DefaultConstructorMarker marker) {
    // Bits 2 and 4 of mask replace message and the throwable with null.
    this(code, (mask & 2) != 0 ? null : message, (mask & 4) != 0 ? null : e);
  }

  public final int getCode() {
    return code;
  }

  public final String getMessage() {
    return message;
  }

  public final boolean isStorageFull() {
    return code == 10013;
  }

  public final boolean isHttpClientError() {
    int code = this.code;
    // The range is inclusive: 20400 and 20499 match, but 20500 does not.
    return 20400 <= code && 20499 >= code;
  }

  public final boolean isNetworkUnavailable() {
    return code == 10012;
  }

  public static final class Companion {

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
