/*
 * Cuts a time range out of a video with FFmpeg stream copy, without re-encoding. Before the cut it
 * loads an encryption index for the file. When that index records extra audio length, the audio is
 * first decrypted to a temporary m4a file and added as a second input with the same start offset.
 * convert refuses while FFmpeg is busy, records the duration for progress scaling and wraps
 * cutVideo in start and result events. cutVideo writes encryptIndex and the result event reads it,
 * so they must run in that order.
 */
package app.ffmpeg;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.audio3.AudioDecryptor;
import app.audio3.ConvertEvents;
import app.player.PlaybackListener;
import app.util.DeviceInfo;
import app.util.Logger2;
import app.util5.PathUtils;

import com.raldebex.library.encrypt.EncryptIndex;

import java.io.File;

/**
 * 剪辑video, copy过程
 */
public class VideoCutter extends ConvertTask {
    @Nullable
    public PlaybackListener progressListener;
    public int duration;
    /**
     * Written by cutVideo once the input file is found, and read by the result event in convert.
     */
    public EncryptIndex encryptIndex;

    @Override
    public ConvertResult convert(@NonNull Context context, @NonNull String inputPath, @NonNull String resultPath, int startTime, int duration) {

        // A running handler gives -7 before any field is set or any event is sent.
        if (FFmpegInvoker.isFFmpegRunning()) {
            this.setErrorCode(-7);
            return this.buildResult(-7, 0L);
        }

        // Read back through getDuration so the progress reporter scales progress to this cut.
        this.duration = duration;
        ConvertEvents.reportCutStart(inputPath, resultPath, startTime, duration);

        ConvertResult resultData = cutVideo(context, inputPath, resultPath, startTime, duration, this.progressListener);

        ConvertEvents.reportCutResult(resultData, inputPath, resultPath, encryptIndex, startTime, duration);

        return resultData;

    }

    @Override
    public int getDuration() {
        return this.duration;
    }

    public VideoCutter(@Nullable PlaybackListener progressCallback) {
        super();
        this.progressListener = progressCallback;
    }

    @NonNull
    public final ConvertResult cutVideo(@NonNull Context context, @NonNull String videoPath
            , @NonNull String resultPath, int startTime, int duration, @Nullable PlaybackListener listener) {
        ConvertResult result;
        if (!PathUtils.isNullOrEmpty(videoPath) && !PathUtils.isNullOrEmpty(resultPath)) {
            File videoFile = new File(videoPath);
            if (!videoFile.exists()) {
                // A missing input gives -1 with the path in the message; errorMsg is left
                // unchanged.
                result = this.newResult(-1, "File not exist, inputPath=" + videoPath, 0L);
            } else {

                // Removes any earlier output first.
                DeviceInfo.deleteFile(resultPath);
                String audioPath = "";
                long begin = SystemClock.elapsedRealtime();

                encryptIndex = AudioDecryptor.loadIndex(videoPath, context);
                // Only a positive extra-audio length means the audio needs separate decryption.
                if (encryptIndex != null && encryptIndex.getAudioAddLen() > 0) {
                    // 如果视频被二次加密, 先解密出音频, 再与加密视频合并
                    audioPath = resultPath + "_audio.m4a";
                    DeviceInfo.deleteFile(audioPath);
                    boolean decrypted = AudioDecryptor.decryptTo(encryptIndex, videoPath, audioPath);
                    if (!decrypted) {
                        // A decryption failure returns -5, which buildResult keeps.
                        return this.buildResult(-5, SystemClock.elapsedRealtime() - begin);
                    }
                }

                String fileExt = DeviceInfo.getFileExtension(videoPath);
                String outPutPath = resultPath;
                // When the result name has no extension, the source extension is appended so
                // FFmpeg can choose the container, and the file is renamed back afterwards. For
                // example, result "clip" from "in.mp4" is written as "clip.mp4".
                if (!new File(resultPath).getName().contains(".")) {
                    outPutPath = resultPath + "." + fileExt;
                }

                // The base command has 13 arguments. The audio input adds 4 (-ss, start, -i,
                // path), and paramIdx shifts the tail by the same 4.
                byte paramCount = 13;
                int paramIdx = 0;
                if (!PathUtils.isNullOrEmpty(audioPath)) {
                    paramCount = 17;
                    paramIdx = 4;
                }

                String[] cmd = new String[paramCount];
                cmd[0] = "ffmpeg";
                cmd[1] = "-ss";
                cmd[2] = String.valueOf(startTime);
                cmd[3] = "-accurate_seek";   // 准确查找
                cmd[4] = "-i";
                cmd[5] = videoPath;

                if (!PathUtils.isNullOrEmpty(audioPath)) {
                    // 添加音频剪辑配置
                    cmd[6] = "-ss";
                    cmd[7] = String.valueOf(startTime);
                    cmd[8] = "-i";
                    cmd[9] = audioPath;
                }
                // The tail starts at index 6 without audio and at 10 with it, ending at index 12
                // or 16, the last slot in each case.
                cmd[6 + paramIdx] = "-t";
                cmd[6 + paramIdx + 1] = String.valueOf(duration);
                cmd[6 + paramIdx + 2] = "-codec";
                // Stream copy: streams are written without re-encoding.
                cmd[6 + paramIdx + 3] = "copy";
                // Shifts timestamps so that none are negative after the seek.
                cmd[6 + paramIdx + 4] = "-avoid_negative_ts";
                cmd[6 + paramIdx + 5] = "1";
                cmd[6 + paramIdx + 6] = outPutPath;

                int code;
                try {
                    // The file size is passed as the handler's long argument, and the listener
                    // receives FFmpeg progress.
                    code = FFmpegInvoker.executeFFmpeg(listener, cmd, videoFile.length());
                } catch (Exception e) {
                    // Exceptions give -4 with the stack trace text and zero elapsed time; the
                    // finally block still cleans up.
                    return this.newResult(-4, Logger2.exceptionToString(e), 0L);
                } finally {
                    // Runs after both success and exception: it removes the temp audio and renames
                    // the output to resultPath.
                    DeviceInfo.deleteFile(audioPath);
                    if (!resultPath.equals(outPutPath)) {
                        File file0 = new File(outPutPath);
                        File file1 = new File(resultPath);
                        if (!file0.renameTo(file1)) {
                            Logger2.logDebug("FFmpegCutVideo", "rename fail! outputPath=" + outPutPath + "--srcPath=" + resultPath);
                        }
                    }
                }
                // The raw FFmpeg code goes through buildResult, so 0 becomes 1 and unknown codes
                // become -99.
                return this.buildResult(code, SystemClock.elapsedRealtime() - begin);
            }
        } else {
            result = this.newResult(-1, "File path empty! videoPath=" + videoPath + ",resultPath=" + resultPath, 0L);
        }

        return result;
    }
}
