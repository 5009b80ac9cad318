/*
 * Extracts the audio track of a media file into a separate audio file, either by decrypting an
 * embedded audio section or by running an FFmpeg command whose output format follows the probed
 * codec. convert is the entry point: it refuses while FFmpeg is busy, clears the shared state,
 * reports a start event, runs convertFile and then reports the outcome. convertFile, pickSuffix
 * and the reporting step pass data through static fields (encryptIndex, probeInfo, outputSuffix,
 * errorMessage, running). Because that state is static, one conversion is tracked at a time, and
 * reset() has to run before each one.
 */
package app.audio3;

import android.content.Context;
import android.os.SystemClock;

import app.ffmpeg.FFmpegInvoker;
import app.player.PlaybackListener;
import app.util.DeviceInfo;
import app.util.Logger2;
import app.util5.PathUtils;
import com.raldebex.library.encrypt.EncryptIndex;
import stubs.CodecPolicy;
import app.device.DeviceSupport;
import probe.MediaProber;
import probe.ProbeResult;

import java.io.File;

public class AudioConverter {
    /**
     * Index loaded from the input in convertFile; a non-null value marks the file as encrypted,
     * which skips the Dolby check and is reported as is_encrypt "1".
     */
    public static EncryptIndex encryptIndex;
    /**
     * Set by cancel() and cleared by reset(); the result report sends it as is_release.
     */
    public static boolean running;

    /**
     * Extension chosen by pickSuffix for the current run, e.g. ".m4a"; it stays empty if the run
     * ends before the FFmpeg step.
     */
    public static String outputSuffix = "";

    /** 底层核心执行时的内部错误记录信息 */
    public static String errorMessage = "";

    /** 视频探测原始数据 */
    public static ProbeResult probeInfo;

    /**
     * Must run before each conversion, since otherwise every field here carries the previous run's
     * values into the next report.
     */
    public static void reset() {
        running = false;
        probeInfo = null;
        outputSuffix = "";
        encryptIndex = null;
        errorMessage = "";
    }

    /**
     * For example, a raw 3 yields code -99 with the message "execute fail, errCode=3--errMsg="
     * followed by errorMessage, the text last passed to setErrorMessage.
     */
    public static AudioDetachResult buildResult(int resultCode, long usedTime) {

        // 成功时结果码为 1，-5 与 -9 原样保留，其余失败统一为 -99
        int code;
        String msg;
        if (resultCode == 0) {
            code = 1;
            msg = "execute success";
        } else if (resultCode == -5 || resultCode == -9) {
            code = resultCode;
            msg = "execute fail, errCode=" + resultCode + "--errMsg=" + errorMessage;
        } else {
            code = -99;
            msg = "execute fail, errCode=" + resultCode + "--errMsg=" + errorMessage;
        }

        return newResult(code, msg, usedTime);
    }

    public static AudioDetachResult newResult(int resultCode, String msg, long usedTime) {
        return new AudioDetachResult(resultCode, msg, usedTime);
    }

    /**
     * 将输入文件转换为音频文件
     */
    public static AudioDetachResult convert(Context context, String inputPath, String outputPath, PlaybackListener listener) {

        // A second call while FFmpeg is busy returns -7 at once, before reset(), so the shared
        // state of the running job is left untouched.
        if (FFmpegInvoker.isFFmpegRunning()) {
            Logger2.log("FFmpegConvertMp3", "FFmpeg is running, try again later please...");
            return newResult(-7, "FFmpeg is running, try again later please...", 0L);
        }

        // reset
        reset();

        // Core type 2 is passed to both the start report and the result report of this path.
        ConvertEvents.reportDetachStart(inputPath, outputPath, context, 2);

        AudioDetachResult detachResult = convertFile(context, inputPath, outputPath, listener);

        Context applicationContext = null;
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
        // Reads the static fields that convertFile filled in, so this must follow convertFile;
        // running is true here if cancel() was called after reset().
        ConvertEvents.reportDetachResult(detachResult, probeInfo, inputPath, outputPath, applicationContext,
                running, 2, outputSuffix, encryptIndex);

        return detachResult;
    }

    /**
     * Returns -1 for an empty path or a missing input and -4 if FFmpeg throws; every other outcome
     * comes from buildResult.
     */
    public static AudioDetachResult convertFile(Context context, String inputPath, String outputPath, PlaybackListener listener) {

        if (PathUtils.isNullOrEmpty(inputPath) || PathUtils.isNullOrEmpty(outputPath)) {
            String errorInfo = "File path empty! videoPath=" + inputPath + "," + "resultPath=" + outputPath;
            return newResult(-1, errorInfo, 0L);
        }

        File inputFile = new File(inputPath);
        if (!inputFile.exists()) {
            return newResult(-1, "File not exist, inputPath=" + inputPath, 0L);
        }

        DeviceInfo.prepareOutputPath(outputPath);

        // Timing starts after validation and output preparation, so usedTime covers decryption, or
        // probing plus FFmpeg.
        long start = SystemClock.elapsedRealtime();

        // 如果是Encrypt加密文件，直接解密
        encryptIndex = AudioDecryptor.loadIndex(inputPath, context);
        // An encrypted file with an audio section (getAudioAddLen() > 0) is decrypted straight to
        // outputPath without FFmpeg: success maps to code 1, failure to -5. An encrypted file
        // without such a section goes on to the FFmpeg path.
        if (encryptIndex != null && encryptIndex.getAudioAddLen() > 0) {
            if (AudioDecryptor.decryptTo(encryptIndex, inputPath, outputPath)) {
                return buildResult(0, SystemClock.elapsedRealtime() - start);
            } else {
                return buildResult(-5, SystemClock.elapsedRealtime() - start);
            }
        }

        String outputTmpPath = outputPath;
        // Strips the extension only when the last dot comes after the last separator. For example,
        // "/a/out.mp3" becomes "/a/out", while "/a.b/out" is kept whole, so a dot in a directory
        // name is not taken for an extension.
        if (outputTmpPath.lastIndexOf(".") > outputTmpPath.lastIndexOf(File.separator)) {
            outputTmpPath = outputTmpPath.substring(0, outputTmpPath.lastIndexOf("."));
        }

        probeInfo = MediaProber.probe(inputPath, encryptIndex);
        // The Dolby check is skipped for encrypted inputs and when probing returned null; eac3 or
        // truehd audio with dolbyCodecsAllowed false ends the run with -9 before FFmpeg starts.
        if (probeInfo != null && encryptIndex == null) {// 不是加密文件
            if (!CodecPolicy.dolbyCodecsAllowed && ("eac3".equals(probeInfo.getCodecName())
                    || "truehd".equals(probeInfo.getCodecName()))) {
                return buildResult(-9, SystemClock.elapsedRealtime() - start);
            }
        }
        outputSuffix = pickSuffix();
        // FFmpeg writes to the stripped path plus the codec-based suffix, e.g. "/a/out" + ".m4a";
        // the file is renamed to outputPath afterwards.
        outputTmpPath = outputTmpPath + outputSuffix;
        String[] commands;
        // AAC is stream-copied into M4A with +faststart, which moves the MP4 index to the front of
        // the file; -vn drops any video stream.
        if (".m4a".equalsIgnoreCase(outputSuffix)) {
            commands = new String[9];
            commands[0] = "ffmpeg";
            commands[1] = "-i";
            commands[2] = inputPath;
            commands[3] = "-acodec";
            commands[4] = "copy";
            commands[5] = "-vn";
            commands[6] = "-movflags";
            commands[7] = "+faststart";
            commands[8] = outputTmpPath;
        } else {
            commands = new String[7];
            commands[0] = "ffmpeg";
            commands[1] = "-i";
            commands[2] = inputPath;
            commands[3] = "-acodec";
            // Only the .mp3 suffix re-encodes, using the libshine MP3 encoder; .wma, .ogg and .wav
            // copy the source audio stream unchanged.
            commands[4] = ".mp3".equalsIgnoreCase(outputSuffix) ? "libshine" : "copy";
            commands[5] = "-vn";
            commands[6] = outputTmpPath;
        }
        int resultCode;
        try {
            // The input size in bytes goes to the invoker along with the listener. Any exception
            // ends the run with -4, the stack trace as the message and usedTime 0.
            resultCode = FFmpegInvoker.executeFFmpeg(listener, commands, inputFile.length());
        } catch (Exception e) {
            String errLog = Logger2.getStackTraceString(e);
            return newResult(-4, errLog, 0L);
        }
        // The rename is attempted whatever resultCode was, and a failed rename is only logged. The
        // returned code therefore reflects FFmpeg alone, and the output may remain at the suffixed
        // path.
        if (!outputTmpPath.equals(outputPath)) {
            File tmpFile = new File(outputTmpPath);
            File outputFile = new File(outputPath);
            if (!tmpFile.renameTo(outputFile)) {
                Logger2.log("FFmpegConvertMp3", "rename fail! outputPath=" + outputTmpPath + "--srcPath=" + outputPath);
            }
        }

        return buildResult(resultCode, SystemClock.elapsedRealtime() - start);
    }

    /**
     * Chooses the container from the probed codec. A missing probe, a null codec name or any
     * unlisted codec falls back to .mp3, which convertFile then re-encodes.
     */
    public static String pickSuffix() {
        if (probeInfo == null) {
            return ".mp3";
        }
        String codec = probeInfo.getCodecName();
        if (probeInfo.getCodecName() == null) {
            return ".mp3";
        }
        switch (codec) {
            case "aac":
                return ".m4a";
            case "mp2":
            case "wmav2":
            case "wmav3":
            case "adpcm_ima_wav":
                return ".wma";
            case "opus":
            case "vorbis":
                return ".ogg";
            case "pcm_s16le":
            case "pcm_s24le":
            case "pcm_s32le":
                return ".wav";
            default:
                return ".mp3";
        }
    }

    public static boolean isSupported() {
        return DeviceSupport.isSupported();
    }

    /**
     * Marks the run as stopped for the result report, then stops FFmpeg.
     */
    public static void cancel() {
        running = true;
        FFmpegInvoker.stopFFmpeg();
    }

    public static void setErrorMessage(String errorMsg) {
        errorMessage = errorMsg;
    }
}
