/*
 * FFmpeg operator that turns a time range of a video into a GIF. Callers set videoInfo, startTime
 * and endTime before buildCommand runs. buildCommand gets a type-3 converter from
 * ConverterFactory, caps the output size, runs the conversion and returns the result; converter
 * progress reaches the base class callback through reportProgress. onStop cancels any converter
 * buildCommand stored and clears the callback.
 */
package ffmpeg;

import app.callback.ProgressCallback;
import app.context.AppContext;
import app.ffmpeg.ConvertResult;
import app.ffmpeg.ConvertTask;
import app.ffmpeg.ConverterFactory;
import app.log.PLog;

import com.raldebex.md.database.entity.video.VideoInfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConvertGifOperator extends BaseFFmpegOperator {
    public ConvertTask gifConverter;
    /**
     * Both bounds stay -1 until their setters run; buildCommand divides them by 1000 before
     * passing them on.
     */
    public long startTime = -1;
    public long endTime = -1;
    public VideoInfo videoInfo;
    private static final String TAG = "ConvertGifOperator";

    static {
        new Companion(null);
    }

    public ConvertGifOperator(String videoPath) {
        super(videoPath);
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
    }

    /**
     * Static bridge for the converter's progress lambda. It forwards progress only while a
     * callback is set, so once onStop clears the callback, later progress is dropped.
     */
    public static final void reportProgress(ConvertGifOperator this$0, int progress, long baseProgress) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PLog.verbose("CutVideoOperator", Intrinsics.stringPlus("progress:", Integer.valueOf(progress)));
        ProgressCallback callback = this$0.getCallback();
        if (callback != null) {
            callback.onProgress(progress, baseProgress);
        }
    }

    @Override
    public String getSuffix() {
        return ".gif";
    }

    @Override
    public void onStop() {
        PLog.debug(TAG, "release");
        ConvertTask convertTask = this.gifConverter;
        if (convertTask != null) {
            convertTask.cancel();
        }
        setCallback(null);
    }

    @Override
    public ConvertResult buildCommand() {
        PLog.debug(TAG, "run");
        this.gifConverter = new ConverterFactory().createConverter(3, (progress, base) -> reportProgress(ConvertGifOperator.this, progress, base));

        int width = getVideoInfo().getWidth();
        int targetWidth;
        // Each side is kept when it is 1 to 719 and otherwise becomes 720. A 1920x1080 source
        // gives 720x720, a 480x360 source stays 480x360, and a width of 0 becomes 720.
        if (1 <= width && width <= 719) {
            targetWidth = getVideoInfo().getWidth();
        } else {
            targetWidth = 720;
        }
        int height = getVideoInfo().getHeight();
        int targetHeight;
        if (1 <= height && height <= 719) {
            targetHeight = getVideoInfo().getHeight();
        } else {
            targetHeight = 720;
        }

        ConvertTask convertTask = this.gifConverter;
        Intrinsics.checkNotNull(convertTask);
        // Start and duration reach the converter as whole seconds, with the int cast applied
        // before dividing. For example, startTime 5500 and endTime 12500 give start 5 and length
        // 7.
        ConvertResult result = convertTask.convertInternal(AppContext.getContext(),
                getInputPath(),
                getWorkDir(),
                (int) this.startTime / 1000,
                (int) (this.endTime - this.startTime) / 1000,
                targetWidth,
                targetHeight,
                getVideoInfo().getRotationDegrees());

        Intrinsics.checkNotNullExpressionValue(result, "mConvertGif!!.executeCmd\u2026ideoInfo.rotationDegrees)");
        return result;
    }

    public final VideoInfo getVideoInfo() {
        // Throws Kotlin's uninitialized-property exception if setVideoInfo was never called, so
        // buildCommand needs it set first.
        VideoInfo videoInfo = this.videoInfo;
        if (videoInfo != null) {
            return videoInfo;
        }
        Intrinsics.throwUninitializedPropertyAccessException("videoInfo");
        return null;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setVideoInfo(VideoInfo info) {
        Intrinsics.checkNotNullParameter(info, "<set-?>");
        this.videoInfo = info;
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
