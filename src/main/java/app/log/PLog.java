/*
 * Static logging front end that hands each call (level, tag, message, format arguments) to one
 * Logger2 kept in a static field. init2 must run first: it asks a LoggerFactory for the Logger2
 * and stores it. Until then each level method writes to android.util.Log.e under the tag "PLog",
 * prefixed with "PLog not init" and formatted here. The short names w, d, e and error(tag, msg)
 * forward to the longer methods without format arguments.
 */
package app.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class PLog {
    /**
     * Null until init2 assigns it, and each later init2 call replaces it; every level method
     * checks it for null before use.
     */
    public static Logger2 logger ;
    public static void trace(String tag, String msg,Object... args){
        if (logger==null) {
            Log.e("PLog", "PLog not init "+format(msg, args));
            return;
        }
        // level 1, one below Log.VERBOSE
        logger. log(1,tag,msg,null,args);
    };
    public static void warnThrowable(String tag, String msg,Throwable throwable,Object... args){
        if (logger==null) {
            Log.e("PLog", "PLog not init "+format(msg, args));
            return;
        }
        logger.log(Log.WARN,tag,msg,throwable,args);
    }
    public static void warn(String tag, String msg,Object... args){
        if (logger==null) {
            Log.e("PLog", "PLog not init "+format(msg, args));
            return;
        }
        logger.log(Log.WARN,tag,msg,null,args);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        warnThrowable(tag, msg, throwable);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    /**
     * Takes no format arguments, so logger.log gets an empty args array and msg is passed as is;
     * the fallback also keeps the throwable in the Log.e call.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        if (logger==null) {
            Log.e("PLog", "PLog not init "+msg, throwable);
            return;
        }
        logger.log(Log.ERROR,tag,msg,throwable);
    }

    /**
     * Returns msg untouched when there are no args, so a literal % in it is never parsed.
     * Otherwise it uses String.format with Locale.ENGLISH, e.g. format("n=%d", 5) gives "n=5"; a
     * pattern that does not match args throws IllegalFormatException.
     */
    public static String format(String msg ,Object... args){
        if (args==null || args.length==0){
            return msg;
        }
        return String.format(Locale.ENGLISH,msg,args);
    }

    public static void debug(String tag, String msg,Object... args){
        if (logger==null) {
            Log.e("PLog", "PLog not init "+format(msg, args));
            return;
        }
        logger.log(Log.DEBUG,tag,msg,null,args);
    }

    public static void info(String tag, String msg,Object... args){
        if (logger==null) {
            Log.e("PLog", "PLog not init "+format(msg, args));
            return;
        }
        logger.log(Log.INFO,tag,msg,null,args);
    }

    public static void verbose(String tag, String msg,Object... args){
        if (logger==null) {
            Log.e("PLog", "PLog not init "+format(msg, args));
            return;
        }
        logger.log(Log.VERBOSE,tag,msg,null,args);
    }

    public interface LoggerFactory {
        Logger2 init();
    }

    public interface Logger2 {
        /**
         * level follows android.util.Log numbers, except trace, which passes 1. args are the raw
         * format arguments, left for the implementation to apply.
         */
        void log(int level, @NonNull String tag, @NonNull String msg,@Nullable Throwable throwable, Object... args);
    }


    /**
     * Any LoggerFactory can be passed; PLogConfig is one, and its init builds a DispatchingLogger
     * over its appenders.
     */
    public static void init2(LoggerFactory loggerFactory){
        PLog.logger =loggerFactory.init();
    }


}
