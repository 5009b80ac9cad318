// Stand-in for the Amazon WhisperLink SDK's log class under its long names
// (com.amazon.whisperlink.util.Log), which no registry serves: each call hands on to the same
// SDK logger under its short names (com.amazon.cymeren.util.c_2).
package com.amazon.whisperlink.util;

import com.amazon.cymeren.util.c_2;

public final class Log {
    private Log() {
    }

    /** Metric kinds. */
    public static final class Metrics {
        public enum Counter {COUNTER}
    }

    public static void debug(String tag, String message) {
        c_2.b(tag, message);
    }

    public static void debug(String tag, String message, Throwable error) {
        c_2.b(tag, message + ": " + error);
    }

    public static void info(String tag, String message) {
        c_2.f(tag, message);
    }

    public static void info(String tag, String message, Throwable error) {
        c_2.f(tag, message + ": " + error);
    }

    public static void warn(String tag, String message) {
        c_2.k(tag, message);
    }

    public static void warn(String tag, String message, Throwable error) {
        c_2.l(tag, message, error);
    }

    public static void error(String tag, String message) {
        c_2.d(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        c_2.e(tag, message, error);
    }

    /** Counts one metric value (session null: the handler's own). */
    public static void metric(c_2.b.a_2 session, String name, Metrics.Counter counter, double value) {
        c_2.h(session, name, c_2.b.b_2.COUNTER, value);
    }
}
