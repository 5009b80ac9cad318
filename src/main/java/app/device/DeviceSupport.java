package app.device;

import java.lang.reflect.Method;

/**
 * Whether this device can run FFmpeg (cutting, GIF and MP3 conversion, AVI/WMV demuxing): the
 * optional FFmpeg extension is looked up by name, as FFmpegInvoker does.
 */
public class DeviceSupport {

    public static boolean isSupported() {
        try {
            Class<?> handlerClass = Class.forName("com.google.android.exoplayer2.ext.ffmpeg.convert.FFmpegHandler");
            Object handler = handlerClass.getMethod("getInstance").invoke(null);
            Method available = handlerClass.getMethod("isJniAvailable");
            return Boolean.TRUE.equals(available.invoke(handler));
        } catch (Exception | LinkageError e) {
            return false;
        }
    }
}
