// Stand-in for the Amazon WhisperLink SDK's logging facade (com.amazon.whisperlink.util.Log, also
// com.amazon.cymeren.util.c), which no registry serves: static log calls by level, a replaceable
// handler (Log.Handler, installed with setHandler()), metrics sessions and perf markers.
package com.amazon.whisperlink.util;

public final class Log {
    /** Whether a handler other than the default one is installed. */
    public static boolean handlerInstalled;

    private static Handler handler = new AndroidLog();

    private Log() {
    }

    /** Metric kinds. */
    public static final class Metrics {
        public enum Counter {COUNTER}
    }

    /** Installs the handler every call goes to; null restores android.util.Log. */
    public static void setHandler(Handler newHandler) {
        handler = newHandler != null ? newHandler : new AndroidLog();
        handlerInstalled = newHandler != null;
    }

    /** A new metrics session of the handler. */
    public static Handler.MetricsSession newMetricsSession() {
        return handler.newMetricsSession();
    }

    public static void debug(String tag, String message) {
        handler.debug(tag, message, null);
    }

    public static void debug(String tag, String message, Throwable error) {
        debug(tag, message + ": " + error);
    }

    public static void info(String tag, String message) {
        handler.info(tag, message, null);
    }

    public static void info(String tag, String message, Throwable error) {
        info(tag, message + ": " + error);
    }

    public static void warn(String tag, String message) {
        handler.warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable error) {
        handler.warn(tag, message, error);
    }

    public static void error(String tag, String message) {
        handler.error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable error) {
        handler.error(tag, message, error);
    }

    /** Counts one metric value (session null: the handler's own). */
    public static void metric(Handler.MetricsSession session, String name, Metrics.Counter counter, double value) {
        metric(session, name, Handler.MetricType.COUNTER, value);
    }

    /** Records one metric value in a session (null: no session). */
    public static void metric(Handler.MetricsSession session, String name, Handler.MetricType type, double value) {
        handler.metric(session, name, type, value);
    }

    /** Perf marker: start or end of a named step. */
    public static void perf(String tag, String name, String description, Handler.PerfEvent event) {
        handler.perf(tag, name, description, event);
    }

    /** Where the log calls go. */
    public interface Handler {
        /** A metrics session: the values recorded under one name. */
        interface MetricsSession {
            void record(String name, MetricType type, double value);
        }

        enum MetricType {COUNTER, RECORD, START_TIMER, STOP_TIMER, REMOVE_TIMER}

        enum PerfEvent {START, END}

        void error(String tag, String message, Throwable error);

        void perf(String tag, String name, String description, PerfEvent event);

        void metric(MetricsSession session, String name, MetricType type, double value);

        MetricsSession newMetricsSession();

        void warn(String tag, String message, Throwable error);

        void info(String tag, String message, Throwable error);

        void debug(String tag, String message, Throwable error);
    }

    /** The default handler: android.util.Log; metrics go to debug lines. */
    static final class AndroidLog implements Handler {
        @Override
        public void error(String tag, String message, Throwable error) {
            android.util.Log.e(tag, message, error);
        }

        @Override
        public void perf(String tag, String name, String description, PerfEvent event) {
            android.util.Log.d(tag, description + ": " + name + " " + event);
        }

        @Override
        public void metric(MetricsSession session, String name, MetricType type, double value) {
            if (session != null && name != null) {
                session.record(name, type, value);
            }
        }

        @Override
        public MetricsSession newMetricsSession() {
            return (name, type, value) -> android.util.Log.d("Metrics", name + " " + type + " " + value);
        }

        @Override
        public void warn(String tag, String message, Throwable error) {
            android.util.Log.w(tag, message, error);
        }

        @Override
        public void info(String tag, String message, Throwable error) {
            android.util.Log.i(tag, message, error);
        }

        @Override
        public void debug(String tag, String message, Throwable error) {
            android.util.Log.d(tag, message, error);
        }
    }
}
