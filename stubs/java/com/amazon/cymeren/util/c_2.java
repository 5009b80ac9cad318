// Stand-in for the Amazon WhisperLink SDK's logging facade (com.amazon.cymeren.util.c /
// com.amazon.whisperlink.util.c, which no registry serves): static log calls by level, a
// replaceable handler (c_2.b, installed with j()), metrics sessions and perf markers.
package com.amazon.cymeren.util;

public final class c_2 {
    /** Whether a handler other than the default one is installed. */
    public static boolean c;

    private static b handler = new AndroidLog();

    private c_2() {
    }

    /** Installs the handler every call goes to; null restores android.util.Log. */
    public static void j(b newHandler) {
        handler = newHandler != null ? newHandler : new AndroidLog();
        c = newHandler != null;
    }

    /** A new metrics session of the handler. */
    public static b.a_2 a() {
        return handler.d();
    }

    /** Debug. */
    public static void b(String tag, String message) {
        handler.g(tag, message, null);
    }

    /** Error without a throwable. */
    public static void d(String tag, String message) {
        handler.a(tag, message, null);
    }

    /** Error. */
    public static void e(String tag, String message, Throwable error) {
        handler.a(tag, message, error);
    }

    /** Info. */
    public static void f(String tag, String message) {
        handler.f(tag, message, null);
    }

    /** Warning with a throwable. */
    public static void g(String tag, String message, Throwable error) {
        handler.e(tag, message, error);
    }

    /** Records one metric value in a session (null: no session). */
    public static void h(b.a_2 session, String name, b.b_2 type, double value) {
        handler.c(session, name, type, value);
    }

    /** Perf marker: start or end of a named step. */
    public static void i(String tag, String name, String description, b.c_3 event) {
        handler.b(tag, name, description, event);
    }

    /** Warning. */
    public static void k(String tag, String message) {
        handler.e(tag, message, null);
    }

    /** Warning with a throwable. */
    public static void l(String tag, String message, Throwable error) {
        handler.e(tag, message, error);
    }

    /** Where the log calls go. */
    public interface b {
        /** A metrics session: the values recorded under one name. */
        interface a_2 {
            void record(String name, b_2 type, double value);
        }

        enum b_2 {COUNTER, RECORD, START_TIMER, STOP_TIMER, REMOVE_TIMER}

        enum c_3 {START, END}

        void a(String tag, String message, Throwable error);

        void b(String tag, String name, String description, c_3 event);

        void c(a_2 session, String name, b_2 type, double value);

        a_2 d();

        void e(String tag, String message, Throwable error);

        void f(String tag, String message, Throwable error);

        void g(String tag, String message, Throwable error);
    }

    /** The default handler: android.util.Log; metrics go to debug lines. */
    static final class AndroidLog implements b {
        @Override
        public void a(String tag, String message, Throwable error) {
            android.util.Log.e(tag, message, error);
        }

        @Override
        public void b(String tag, String name, String description, c_3 event) {
            android.util.Log.d(tag, description + ": " + name + " " + event);
        }

        @Override
        public void c(a_2 session, String name, b_2 type, double value) {
            if (session != null && name != null) {
                session.record(name, type, value);
            }
        }

        @Override
        public a_2 d() {
            return (name, type, value) -> android.util.Log.d("Metrics", name + " " + type + " " + value);
        }

        @Override
        public void e(String tag, String message, Throwable error) {
            android.util.Log.w(tag, message, error);
        }

        @Override
        public void f(String tag, String message, Throwable error) {
            android.util.Log.i(tag, message, error);
        }

        @Override
        public void g(String tag, String message, Throwable error) {
            android.util.Log.d(tag, message, error);
        }
    }
}
