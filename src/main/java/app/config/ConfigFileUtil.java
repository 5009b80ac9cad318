/*
 * Provides small shared helpers for the config package: one Handler bound to the main looper, an
 * argument check that throws AssertionError, and whole-file UTF-8 text reads and writes. The file
 * helpers never throw. On failure they log the error and report a named event with the exception
 * text. They close the stream in a finally block, and a failed close is only logged.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;

import analytics.ServiceLocator;

import app.log.PLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import kotlin.io.TextStreamsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigFileUtil {
    public static final Handler mainHandler;

    static {
        // Created once in the static initializer. Everything posted through it runs on the main
        // thread, including RefreshTimer's periodic fetch.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static final Handler getHandler() {
        return mainHandler;
    }

    // 为 null、空字符串或 Boolean 值为 true 时抛出 AssertionError
    public static final void require(Object any, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        boolean failed = false;
        // Any other non-null object, and a Boolean false, passes: require(false, m) and
        // require("x", m) return, while require("", m) throws.
        Boolean isBoolean = Boolean.valueOf(any instanceof Boolean);

        if (isBoolean)  failed = (Boolean) any;
        else if (any instanceof String) {
            CharSequence text;
            text = (CharSequence) any;
            if (text.length() == 0) {
                failed = true;
            }
        }

        if (any == null || failed) {
            throw new AssertionError(message);
        }
    }



    public static final String readText(File file) {
        Intrinsics.checkNotNullParameter(file, "file");

        InputStreamReader reader = null;
        String text = "";

        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            // Reads the whole file into one string. On any failure text stays "", so callers
            // cannot tell an unreadable file from an empty one.
            text = TextStreamsKt.readText(reader);
        } catch (Exception e) {
            PLog.warnThrowable("config", "read text from file error！" + file.getAbsoluteFile(), e);
            ServiceLocator.getService("config_file_io_exception").putString("item_type", "read_file").putString("reason", e.toString()).apply();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception closeError) {
                    PLog.warnThrowable("config", "close file reader error！", closeError);
                }
            }

        }

        return text;
    }

    public static final void writeText(String text, File file) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(file, "file");

        OutputStreamWriter writer = null;

        try {
            // FileOutputStream opens in overwrite mode, so the file is replaced rather than
            // appended to. The text reaches disk when close flushes the writer.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(text);
        } catch (Exception e) {

            PLog.warnThrowable("config", "write text to file error！" + file.getAbsoluteFile(), e);
            ServiceLocator.getService("config_file_io_exception").putString("item_type", "write_file").putString("reason", e.toString()).apply();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception closeError) {
                    PLog.warnThrowable("config", "close file reader error！", closeError);
                }
            }

        }

    }


}
