package logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.log.PLogConfig;

/**
 * Appends each log line (time, level, tag, message and any stack trace) to one file. Lines are
 * buffered; LogManager.flush() writes them out.
 */
public class FileLogWriter implements PLogConfig.Appender {
    private static final String LEVELS = "?VDIWE";
    private final File file;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);
    private BufferedWriter writer;

    public FileLogWriter(File file) {
        this.file = file;
        LogManager.register(this);
    }

    @Override
    public synchronized void append(int level, @NonNull String tag, @NonNull String msg, @Nullable Throwable e) {
        try {
            if (writer == null) {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    return;
                }
                writer = new BufferedWriter(new FileWriter(file, true));
            }
            char levelChar = level >= 1 && level < LEVELS.length() ? LEVELS.charAt(level) : LEVELS.charAt(0);
            writer.write(timeFormat.format(new Date()) + " " + levelChar + "/" + tag + ": " + msg);
            writer.newLine();
            if (e != null) {
                e.printStackTrace(new PrintWriter(writer));
            }
        } catch (IOException ignored) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignoredClose) {
                }
            }
            writer = null;
        }
    }

    public synchronized void flush() {
        if (writer == null) {
            return;
        }
        try {
            writer.flush();
        } catch (IOException ignored) {
        }
    }
}
