/*
 * FFmpeg operator that cuts a time range out of a video into an mp4. buildCommand gets a type-2
 * converter from ConverterFactory, stores it, and runs convert with the input path, the work dir
 * and the range in seconds. The converter's progress reaches the base class callback through
 * reportProgress. onStop cancels the stored converter, if there is one, and clears the callback.
 */
package ffmpeg;

import app.callback.ProgressCallback;
import app.context.AppContext;
import app.ffmpeg.ConvertResult;
import app.ffmpeg.ConvertTask;
import app.ffmpeg.ConverterFactory;
import app.log.PLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CutVideoOperator extends BaseFFmpegOperator {
    public ConvertTask cutVideo;
    /**
     * Both bounds start at -1 and are read only when buildCommand runs, so the setters must be
     * called before it.
     */
    public long startTime = -1;
    public long endTime = -1;
    private static final String TAG = "CutVideoOperator";

    static {
        new Companion(null);
    }

    public CutVideoOperator(String videoPath) {
        super(videoPath);
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
    }

    public static final void reportProgress(CutVideoOperator this$0, int progress, long total) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        PLog.verbose("CutVideoOperator", Intrinsics.stringPlus("progress:", Integer.valueOf(progress)));
        ProgressCallback callback = this$0.getCallback();
        if (callback != null) {
            callback.onProgress(progress, total);
        }
    }

    @Override
    public String getSuffix() {
        return ".mp4";
    }

    @Override
    public void onStop() {
        PLog.debug(TAG, "release");
        ConvertTask convertTask = this.cutVideo;
        if (convertTask != null) {
            convertTask.cancel();
        }
        setCallback(null);
    }

    @Override
    public ConvertResult buildCommand() {
        PLog.debug(TAG, "run");
        this.cutVideo = new ConverterFactory().createConverter(2, (progress, total) -> reportProgress(CutVideoOperator.this, progress, total));

        ConvertTask convertTask = this.cutVideo;
        Intrinsics.checkNotNull(convertTask);

        // The duration is endTime minus startTime, cast to int and then divided by 1000. For
        // example, a range from 2000 to 9000 passes start 2 and length 7.
        ConvertResult result = convertTask.convert(
                AppContext.getContext(),
                getInputPath(),
                getWorkDir(),
                (int) this.startTime / 1000,
                (int) (this.endTime - this.startTime) / 1000
        );

        Intrinsics.checkNotNullExpressionValue(result, "mCutVideo!!.executeCmd(C\u2026tartTime).toInt() / 1000)");
        return result;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
