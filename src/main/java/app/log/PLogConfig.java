/*
 * Holds the settings a DispatchingLogger reads while handling PLog messages: a minimum level, a
 * list of appenders and an optional formatter. A Builder collects these, and build copies them
 * into a new PLogConfig. Passing that config to PLog.init2 calls init, which wraps it in a
 * DispatchingLogger. For each message the logger checks the level, expands the arguments, applies
 * the formatter, trims the text and hands it to every appender in list order.
 */
package app.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PLogConfig implements PLog.LoggerFactory {
    public interface Appender {
        void append(int level, @NonNull String tag, @NonNull String msg, @Nullable Throwable e);
    }

    public interface Formatter2 {
        CharSequence format(StringBuilder builder);
    }

    public static class Builder {
        public int level;
        public List<Appender> appenders = new ArrayList<>();
        public Formatter2     formatter;

        public PLogConfig build() {
            PLogConfig config = new PLogConfig();
            config.minLevel = this.level;
            // The builder's list object is handed over rather than copied, so appenders added to
            // the builder after build also reach this config.
            config.appenders = this.appenders;
            config.formatter = this.formatter;
            return config;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }


        /**
         * Duplicates, judged by equals, are skipped, so one appender is not called twice for the
         * same message.
         */
        public Builder addAppender(@NonNull Appender appender) {
            if (!appenders.contains(appender)) {
                appenders.add(appender);
            }
            return this;
        }

        public Builder setFormatter(@Nullable Formatter2 formatter) {
            this.formatter = formatter;
            return this;
        }

    }


    public int minLevel;
    public List<Appender> appenders;
    public Formatter2 formatter;

    @Override
    public PLog.Logger2 init() {
        return new DispatchingLogger();
    }


    /**
     * An inner class, so it reads minLevel, appenders and formatter from its enclosing config at
     * each write; later changes to those fields take effect at once.
     */
    public class DispatchingLogger implements PLog.Logger2 {

        @Override
        public void log(int priority, @NonNull String tag, @NonNull String msg, Throwable tr, Object... args) {
            write(priority,tag,msg,tr,args);
        }

        /**
         * Synchronized on the logger instance, so its appenders receive one message at a time from
         * it.
         */
        public final synchronized void write(int priority, @NonNull String tag, @NonNull String msg, Throwable tr, Object... args) {
            if (!isLoggable(priority))
                return;
            StringBuilder builder = new StringBuilder();
            if (args == null || args.length == 0) {
                builder.append(msg);
            } else if (msg.contains("%")) {
                msg= String.format(Locale.ENGLISH, msg, args);
                builder.append(msg);
            } else {
                builder.append(msg);
                for (Object arg : args) {
                    // The first Throwable arg becomes tr when none was passed, and it is left out
                    // of the text; any later Throwable is appended like other args.
                    if (tr==null && arg instanceof Throwable){
                        tr= (Throwable) arg;
                    }else {
                        builder.append(" ");
                        builder.append(arg);
                    }
                }
            }
            CharSequence formatMsg = builder.toString();
            if (formatter!=null){
                 formatMsg = formatter.format(builder);
                // A formatter that returns null drops the message for all appenders.
                if (formatMsg==null) return;
            }
            // toString then trim yields a String, which the cast in the appender call below
            // depends on.
            formatMsg = formatMsg.toString().trim();
            for (Appender appender : appenders) {
                appender.append(priority, tag, (String) formatMsg, tr);
            }
        }

        public final boolean isLoggable(int priority) {
            // Returns false when there are no appenders, so no formatting work is done. Levels
            // follow android.util.Log numbers: with minLevel Log.INFO (4), WARN (5) passes and
            // DEBUG (3) is dropped.
            return minLevel <= priority && appenders.size() > 0;
        }

    }

}
