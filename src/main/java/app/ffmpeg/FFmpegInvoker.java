/*
 * Drives an FFmpeg handler that is loaded by class name through reflection, so this code needs no
 * compile-time reference to it. Each call fetches the handler's singleton through getInstance and
 * then invokes one method on it: run a command with a progress listener, ask whether it is
 * running, or stop it.
 */
package app.ffmpeg;

import app.device.DeviceSupport;
import app.player.PlaybackListener;
import reflect.ReflectionUtil;
import app.util.Logger2;

import java.lang.reflect.Method;

/**
 * Ffmpeg cmd调用
 */
public class FFmpegInvoker extends DeviceSupport {

    public static int executeFFmpeg(PlaybackListener listener, String[] cmd, long duration) throws java.lang.Exception {
        Class handlerClass = ReflectionUtil.loadClass("com.google.android.exoplayer2.ext.ffmpeg.convert.FFmpegHandler");
        Method method = handlerClass.getMethod("getInstance");
        Object handler = method.invoke((Object)null);
        // The listener must be registered before executeFFmpeg so that progress from this run
        // reaches it.
        method = handlerClass.getMethod("setOnProgressListener", PlaybackListener.class);
        method.invoke(handler, listener);
        method = handlerClass.getMethod("executeFFmpeg", String[].class, Long.TYPE);
        // Reflection failures and exceptions from the handler propagate to the caller, which maps
        // them to -4.
        Integer result = (Integer)method.invoke(handler, cmd, duration);
        return result;
    }

    public static boolean isFFmpegRunning() {
        boolean running = false;

        Method method;
        Class handlerClass;
        try {
            handlerClass = ReflectionUtil.loadClass("com.google.android.exoplayer2.ext.ffmpeg.convert.FFmpegHandler");
            method = handlerClass.getMethod("getInstance");
            Object handler = method.invoke((Object)null);
            method = handlerClass.getMethod("isRunning");
            Object o = method.invoke(handler);
            // Any lookup or invocation failure, or a result that is not a Boolean, counts as not
            // running.
            if (o instanceof Boolean && (Boolean)o) {
                running = true;
            }
        } catch (Exception e) {
        }

        return running;
    }

    public static void stopFFmpeg() {
        try {
            Class handlerClass = ReflectionUtil.loadClass("com.google.android.exoplayer2.ext.ffmpeg.convert.FFmpegHandler");
            Method method = handlerClass.getMethod("getInstance");
            Object handler = method.invoke((Object)null);
            method = handlerClass.getMethod("stopFFmpeg");
            method.invoke(handler);
        } catch (Exception ex) {
            // Failures are only logged, so stopping never throws to the caller.
            Logger2.logDebug("FFmpegInvoke", "FFmpeg release error=" + ex.toString());
        }
    }
}
