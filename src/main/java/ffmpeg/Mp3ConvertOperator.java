/*
 * Operator that extracts a video's audio to mp3 through AudioDetacher rather than a
 * ConverterFactory converter. buildCommand creates the detacher with the input path, the work dir
 * and this operator as progress listener, so onProgress relays detacher progress to the base class
 * callback. onStop cancels the detacher, deletes whatever exists at the work dir path, and clears
 * the callback. Static helpers compute where a video's mp3 would sit in the download dir and check
 * whether it is already there.
 */
package ffmpeg;

import app.audio3.AudioDetachResult;
import app.audio3.AudioDetacher;
import app.audio3.ProgressListener;
import app.callback.ProgressCallback;
import app.ffmpeg.ConvertResult;
import app.log.PLog;
import app.media3.StorageHelper;
import util.CacheHelper;

import com.raldebex.pl.ui.VideoPlayerApplication;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Mp3ConvertOperator extends BaseFFmpegOperator implements ProgressListener {
    public static final Companion companion = new Companion(null);
    public AudioDetacher audioDetacher;

    public Mp3ConvertOperator(String videoPath) {
        super(videoPath);
        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public static final String getOutputPath(String videoPath) {
        return companion.buildOutputPath(videoPath);
    }

    public static final boolean hasOutput(String videoPath) {
        return companion.exists(videoPath);
    }

    @Override
    public void onProgress(float message, long total) {
        ProgressCallback callback = getCallback();
        if (callback != null) {
            callback.onProgress(message, total);
        }
    }

    @Override
    public String getSuffix() {
        return ".mp3";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String buildOutputPath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            BaseFFmpegOperator.PathHelper pathHelper = BaseFFmpegOperator.PathHelper;
            String baseDir = pathHelper.getDownloadDir();
            String fileName = pathHelper.buildOutputPath(path, ".mp3", false);
            // Builds the download dir, then a slash, then the name PathHelper derives from the
            // source path with the .mp3 suffix and a false flag. exists checks this same path.
            return baseDir + "/" + fileName;
        }

        public final boolean exists(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            return StorageHelper.INSTANCE.pathExists(buildOutputPath(path));
        }
    }

    @Override
    public void onStop() {
        PLog.debug("Mp3ConvertOperator", "release");
        AudioDetacher audioDetacher = this.audioDetacher;
        if (audioDetacher != null) {
            audioDetacher.cancel();
        }
        // This runs after cancel, so the detacher is told to stop before the work dir path is
        // deleted. File.delete does not remove a non-empty directory and signals failure only by
        // returning false.
        File outputFile = new File(getWorkDir());
        if (CacheHelper.isFileExists(outputFile)) {
            outputFile.delete();
        }
        setCallback(null);
    }

    @Override
    public ConvertResult buildCommand() {
        PLog.debug("Mp3ConvertOperator", "run");
        this.audioDetacher = new AudioDetacher(getInputPath(), getWorkDir(), this);
        AudioDetacher audioDetacher = this.audioDetacher;
        Intrinsics.checkNotNull(audioDetacher);
        // Detaching runs with the application instance as context, and its result is returned as
        // the ConvertResult.
        AudioDetachResult audio3Result = audioDetacher.detach(VideoPlayerApplication.instance);
        Intrinsics.checkNotNullExpressionValue(audio3Result, "audioDetach!!.start(Vide\u2026layerApplication.context)");
        return audio3Result;
    }
}
