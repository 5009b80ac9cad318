/*
 * Configures the PLog logger when run as a worker. It picks the level, formatter and appenders by
 * whether debug logging is on, and in both cases writes to a daily per-process file. LogcatPrinter
 * forwards records to the Android log and drops consecutive duplicates. LogCompanion provides a
 * zip entry point whose default-argument helper fills omitted parameters from a bit mask.
 */
package app.media.sync;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import app.ads.ProcessNameHelper;
import app.config2.DebugConfig;
import app.context.AppContext;
import app.log.PLog;
import app.log.PLogConfig;
import app.navigation.StoragePathHelper;
import app.threads.BaseWorker;
import app.util2.TimeUtils;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import logging.FileLogWriter;
import logging.LogFilter;
import logging.LogFormatter;

import app.logging.LogcatLogger;

@StabilityInferred(parameters = 0)
public final class FileLogTask extends BaseWorker {
    public static final LogCompanion logCompanion = new LogCompanion(null);

    public FileLogTask() {
        super("PLogTask", false);
    }

    /**
     * The name is the current date in yyyy-MM-dd form, a hyphen, the resolved process name and
     * .log. Each process therefore gets its own file per day inside the vlog directory.
     */
    public final File getLogFile() {
        String formatCurrentTime = TimeUtils.formatCurrentTime("yyyy-MM-dd");
        StoragePathHelper storagePathHelper = StoragePathHelper.INSTANCE;
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        File dir = storagePathHelper.getVlogDir(context);
        return new File(dir, formatCurrentTime + "-" + ProcessNameHelper.resolveProcessName() + ".log");
    }

    public final void setupLogger() {
        // Without debug logging the logger uses level 3 with logcat and file output; with it,
        // level 1, a LogFormatter, a LogFilter appender and file output.
        if (!DebugConfig.isDebugLogEnabled()) {
            PLogConfig config2 = new PLogConfig.Builder().setLevel(3).addAppender(new LogcatPrinter())
                    .addAppender(new FileLogWriter(getLogFile())).build();
            PLog.init2(config2);
        } else {
            PLogConfig config = new PLogConfig.Builder().setLevel(1).setFormatter(new LogFormatter())
                    .addAppender(new LogFilter()).addAppender(new FileLogWriter(getLogFile())).build();
            PLog.init2(config);
        }
    }

    public void execute() {
        setupLogger();
    }

    public static final class LogcatPrinter implements PLogConfig.Appender {
        /**
         * Text of the last message forwarded, compared with each new one so that an immediate
         * repeat is suppressed.
         */
        public String lastMessage;

        public LogcatPrinter() {
        }

        @Override
        public void append(int level, String tag, String message, Throwable throwable) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(message, "message");
            // Skips a message identical to the one logged just before; levels map to Android priorities 2..6.
            if (lastMessage == null || lastMessage.length() != message.length() || !Intrinsics.areEqual(lastMessage, message)) {
                // Levels outside 1 to 5 make no log call but still become lastMessage and still
                // log their throwable. A dropped repeat also drops its throwable.
                if (level == 1) {
                    LogcatLogger.instance.log(2, tag, message);
                } else if (level == 2) {
                    LogcatLogger.instance.log(3, tag, message);
                } else if (level == 3) {
                    LogcatLogger.instance.log(4, tag, message);
                } else if (level == 4) {
                    LogcatLogger.instance.log(5, tag, message);
                } else if (level == 5) {
                    LogcatLogger.instance.log(6, tag, message);
                }
                lastMessage = message;
                if (throwable != null) {
                    LogcatLogger.instance.logThrowable(throwable);
                }
            }
        }
    }

    public static final class LogCompanion {
        public LogCompanion() {
        }

        public LogCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Kotlin default-argument bridge: bit 1 of mask sets source to null, bit 2 sets zipPath to
         * an empty string, and bit 4 sets force to false. For example, mask 6 keeps source and
         * defaults the other two.
         */
        public static void zipLogsDefault(LogCompanion logCompanion, String source, String zipPath, boolean force, int mask, Object marker) {
            if ((mask & 1) != 0) {
                source = null;
            }
            if ((mask & 2) != 0) {
                zipPath = "";
            }
            if ((mask & 4) != 0) {
                force = false;
            }
            logCompanion.zipLogs(source, zipPath, force);
        }

        /**
         * Throws if zipPath is null, because the Kotlin parameter check requires a non-null path.
         */
        public final void zipLogs(String source, String zipPath, boolean force) {
            Intrinsics.checkNotNullParameter(zipPath, "zipPath");
        }
    }
}
