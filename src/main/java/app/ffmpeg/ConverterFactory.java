/*
 * Builds a conversion task for a type code and wires it to a ProgressReporter that forwards FFmpeg
 * progress to the caller's callback.
 */
package app.ffmpeg;

/**
 * 转换任务工厂
 */
public class ConverterFactory {

    public ConvertTask createConverter(int type, ProgressCallback callback) {
        ProgressReporter ffmpegCallback = new ProgressReporter(type, callback);
        ConvertTask converter = this.selectConverter(type, callback, ffmpegCallback);
        // The reporter reads the task's duration and progress cap, so the task is attached after
        // it is created; for an unknown type the reporter gets null and forwards nothing.
        ffmpegCallback.setConverter(converter);
        return converter;
    }

    public final ConvertTask selectConverter(int type, ProgressCallback progressCallback, ProgressReporter ffmpegCallback) {
        // The same type also becomes the reporter's mode, where 3 turns on GIF progress scaling.
        switch(type) {
            case 2:
                return new VideoCutter(ffmpegCallback);

            case 3:
                return new GifConverter(ffmpegCallback, progressCallback);

            case 4:
                return new PassThroughConverter(ffmpegCallback);

            default:
                return null;
        }
    }
}
