package app.download4;

import android.os.SystemClock;
import android.util.Log;

import analytics.ServiceLocator;
import app.download5.ErrorInfo;
import app.prefs.PrefsEditor;
import com.raldebex.dl.exception.DownloadException;
import com.raldebex.dl.exception.DownloadFileException;
import com.raldebex.dl.exception.DownloadHttpException;
import com.raldebex.dl.exception.DownloadThreadUnknownException;
import com.raldebex.dl.exception.DownloadWriteCacheException;
import com.raldebex.dl.exception.TorrentException;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.random.RandomKt;

public final class DownloadErrorReporter {
    public static final DownloadErrorReporter instance = new DownloadErrorReporter();

    // Returns true when this report is to be skipped (sampling by exception_report_percent)
    public static boolean shouldReport() {
        // Example with percent 30: nextInt(0, 100) yields 0..99, values 31..99 return true and
        // skip, so 69 of 100 calls skip and 31 report; at 100 or above every call reports. The
        // generator is seeded with uptime, so calls in the same millisecond draw the same value.
        int percent = DownloadSettings.instance.getExceptionReportPercent();
        return percent < 100 ? RandomKt.Random(SystemClock.uptimeMillis()).nextInt(0, 100) > percent : false;
    }

    public static PrefsEditor createReportEvent(Throwable throwable, String actionType) {
        if (DownloadSettings.instance.isTestMode()) {
            return new DownloadReporter.NoOpEvent();
        } else {
            PrefsEditor editor ;
            editor = ServiceLocator.getService("download_exception").putString("action_type", actionType);
             Throwable t = throwable;

            // Walks at most three levels of the cause chain. A DownloadException fills card_id and
            // card_tag and is replaced by its cause; the next level fills ser_id and ser_word, and
            // its cause fills tag_id and tag_name. Example: DownloadHttpException wrapping
            // IOException wrapping SocketTimeoutException gives card_id DownloadHttpException,
            // ser_id IOException, tag_id SocketTimeoutException. Any other throwable starts at
            // ser_id itself.
            if (throwable instanceof DownloadException) {
                editor.putString("card_id", throwable.getClass().getSimpleName());
                editor.putString("card_tag", ((DownloadException)throwable).getTag());
                t = throwable.getCause();
            }

            if (t != null) {
                editor.putString("ser_id",t.getClass().getSimpleName());
                editor.putString("ser_word", t.getMessage());
                t = t.getCause();
            }

            if (t != null) {
                editor.putString("tag_id", t.getClass().getSimpleName());
                editor.putString("tag_name", t.getMessage());
            }

            // ext0 gets the full stack trace of the original throwable, not the unwrapped cause.
            // The editor is returned without apply; the report methods finish it with setMode or
            // apply.
            editor.putString("ext0", Log.getStackTraceString(throwable));
            Intrinsics.checkNotNullExpressionValue(editor, "StatisticsProxy.getRepor\u2026wable))\n                }");
            return editor;
        }
    }

    /**
     * Codes fall into ranges: 10xxx file and end-of-stream problems, 2xxxx HTTP, 30000 write
     * cache, 40000 download thread, 5xxxx torrent, and 90000 for anything else, null included.
     */
    public static ErrorInfo toDownloadError(Throwable throwable) {
        String content;
        int code;
        if (throwable instanceof DownloadHttpException) {
            // The HTTP status is added to 20000, so 404 becomes 20404. Without a positive status,
            // an EOFException cause gives 10011, the same code as a file EOF, and anything else
            // gives 20000.
            if (((DownloadHttpException) throwable).getHttpCode() > 0) {
                code = 20000 + ((DownloadHttpException) throwable).getHttpCode();
            } else if (throwable.getCause() instanceof EOFException) {
                code = 10011;
            } else {
                code = 20000;
            }

            content = "http error";
        } else {
            boolean isSupport;
            String msg;
            if (throwable instanceof DownloadFileException) {
                Throwable cause = throwable.getCause();
                // FileNotFoundException and EOFException are IOException subclasses, so they are
                // tested before the general IOException branch, which would otherwise map them to
                // 10000 or 10012.
                if (cause instanceof FileNotFoundException) {
                    code = 10010;
                } else if (cause instanceof EOFException) {
                    code = 10011;
                } else {
                    // For other IOException causes the wrapper's message is searched
                    // case-sensitively for "No space left on device" or "ENOSPC"; either gives
                    // 10012, otherwise 10000, and a null message counts as no match.
                    if (cause instanceof IOException) {
                        isSupport = false;
                        msg = throwable.getMessage();
                        if (msg == null || !StringsKt.contains(msg, "No space left on device", false)) {
                            msg = throwable.getMessage();
                            if (msg != null) {
                                isSupport = StringsKt.contains(msg, "ENOSPC", false);
                            }

                            if (!isSupport) {
                                code = 10000;
                            } else {
                                code = 10012;
                            }
                        } else {
                            code = 10012;
                        }
                    } else {
                        // Reached for a null or non-IO cause: "md5 does not match" anywhere in the
                        // message gives 10013, an exact message "File is deleted in download"
                        // gives 10014, else 10000.
                        msg = throwable.getMessage();
                        if (msg != null) {
                            isSupport = StringsKt.contains(msg, "md5 does not match", false);
                        } else {
                            isSupport = false;
                        }

                        if (isSupport) {
                            code = 10013;
                        } else if (Intrinsics.areEqual(throwable.getMessage(), "File is deleted in download")) {
                            code = 10014;
                        } else {
                            code = 10000;
                        }
                    }
                }

                content = "file error";
            } else if (throwable instanceof DownloadWriteCacheException) {
                code = 30000;
                content = "write cache error";
            } else if (throwable instanceof DownloadThreadUnknownException) {
                code = 40000;
                content = "download thread error";
            } else {
                StringBuilder builder;
                if (throwable instanceof TorrentException) {
                    // The torrent code is offset from 50000, so code 7 becomes 50007, and the
                    // message is appended to the text, printing "null" when absent.
                    code = 50000 + ((TorrentException)throwable).getCode();
                    builder = new StringBuilder();
                    content = builder.append("download torrent error, ").append(throwable.getMessage()).toString();
                } else {
                    code = 90000;
                    // A null throwable is accepted and still gives 90000, with a fixed text in
                    // place of the class name and message.
                    if (throwable == null) {
                        content = "other error";
                    } else {
                        builder = new StringBuilder();
                        content = builder.append("other error[").append(throwable.getClass().getName()).append(": ").append(throwable.getMessage()).append(']').toString();
                    }
                }
            }
        }

        return new ErrorInfo(code, content, throwable);
    }

    /**
     * Intrinsics.checkNotNullParameter fails fast on null, so each report method rejects missing
     * required arguments before sampling. Here taskKey goes to setMode, not into a string key.
     */
    public static void reportHttpError(Throwable throwable, int taskKey) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        if (!shouldReport()) {
            createReportEvent(throwable, "http_server").setMode(taskKey);
        }
    }

    public static void reportTorrentError(String taskKey, String taskId, Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        if (!shouldReport()) {
            createReportEvent(throwable, "torrent").putString("item_id", taskId).putString("item_src", taskKey).setMode(20);
        }
    }

    public static void reportThreadError(String url, String taskKey, long id, long error, Throwable throwable) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        if (!shouldReport()) {
            // The numeric id and error arguments are stored as strings under ser_pos and vid_size.
            createReportEvent(throwable, "thread").putString("item_id", taskKey)
                    .putString("item_src", url).putString("ser_pos", String.valueOf(id)).putString("vid_size", String.valueOf(error)).setMode(1);
        }
    }

    public static void reportCoroutineError(Throwable throwable, String typeName) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        Intrinsics.checkNotNullParameter(typeName, "typeName");
        if (!shouldReport()) {
            // The only report method that ends with apply instead of setMode.
            createReportEvent(throwable, "coroutine").putString("item_type", typeName).apply();
        }
    }

    public static void reportTaskError(String url, String taskKey, Throwable throwable) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(throwable, "throwable");

        if (!shouldReport()) {
            createReportEvent(throwable, "task").putString("item_id", taskKey).putString("item_src", url).setMode(5);
        }
    }
}
