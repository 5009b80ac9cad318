package logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the process's log files so that their buffered lines can be written out at once.
 */
public final class LogManager {
    private static final List<FileLogWriter> writers = new CopyOnWriteArrayList<>();

    private LogManager() {
    }

    static void register(FileLogWriter writer) {
        writers.add(writer);
    }

    public static void flush() {
        for (FileLogWriter writer : writers) {
            writer.flush();
        }
    }
}
