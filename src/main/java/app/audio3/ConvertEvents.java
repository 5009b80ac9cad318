/*
 * Sends analytics events for three operations: audio extraction (audio_detach), GIF conversion
 * (convert_gif) and video cutting (cut_video). Each operation has a start event and a result
 * event, marked with type "start" or "result". Every method takes the service for its event name
 * from ServiceLocator, sets string fields through chained put calls and ends with report(). A null
 * result is written as status "0", msg "" and used_time "0", and null probe or encryption data
 * turns the matching fields into "" or "0". AudioConverter.convert calls reportDetachStart before
 * a conversion and reportDetachResult after it.
 */
package app.audio3;

import android.content.Context;
import android.media.MediaFormat;

import analytics.ServiceLocator;
import app.ffmpeg.ConvertResult;
import app.play.FileUtils;
import app.util.DeviceInfo;
import com.raldebex.library.encrypt.EncryptIndex;
import probe.ProbeResult;

/**
 * 视频转换、截取埋点信息上报
 */
public class ConvertEvents {

    /**
     * A result variant that takes an Android MediaFormat instead of a ProbeResult. The whole
     * format is sent as its toString(), the duration is read from KEY_DURATION and the MIME type
     * from KEY_MIME; no suffix or encryption fields are sent.
     */
    public static void reportDetachFormat(AudioDetachResult detachResult, MediaFormat probeInfo, String inputPath,
                                          String outputPath, Context applicationContext, boolean stopped, int useCoreType) {
        // Memory and storage fields are read when the event is built, so a result event shows the
        // device state after the operation, not before it.
        ServiceLocator.getService("audio_detach")
                .put("type", "result")
                .put("status", detachResult == null ? "0" : String.valueOf(detachResult.getCode()))
                .put("msg", detachResult == null ? "" : detachResult.getMessage())
                .put("used_time", detachResult == null ? "0" : String.valueOf(detachResult.getUsedTime()))

                .put("audio_track_format", probeInfo == null ? "" : probeInfo.toString())
                .put("source_path", inputPath)
                .put("result_path", outputPath)
                .put("available_memory_size", String.valueOf(DeviceInfo.getAvailableMemorySize()))
                .put("extend_memory_path", DeviceInfo.getExtendMemoryPath(applicationContext))
                .put("is_release", stopped ? "1" : "0")

                .put("duration", probeInfo == null ? "" : String.valueOf(probeInfo.getLong(MediaFormat.KEY_DURATION)))
                .put("mime_type", probeInfo == null ? "" : probeInfo.getString(MediaFormat.KEY_MIME))
                .put("suffix", FileUtils.getSuffix(inputPath))
                .put("core_type", String.valueOf(useCoreType))
                .report();
    }

    /**
     * Result event for AudioConverter.convert; stopped becomes is_release "1" or "0". Probe fields
     * are built by string concatenation, so a null value from a probe getter is sent as the text
     * "null", while a null probe sends "".
     */
    public static void reportDetachResult(AudioDetachResult detachResult, ProbeResult probeInfo, String inputPath,
                                          String outputPath, Context applicationContext, boolean stopped, int useCoreType,
                                          String outputSuffix, EncryptIndex encryptIndex) {
        // When encryptIndex is null, the length fields default to "0" and the descriptive fields
        // to "", and is_encrypt is "0"; otherwise every encryption field is read from the index.
        ServiceLocator.getService("audio_detach")
                .put("type", "result")
                .put("status", detachResult == null ? "0" : String.valueOf(detachResult.getCode()))
                .put("msg", detachResult == null ? "" : detachResult.getMessage())
                .put("used_time", detachResult == null ? "0" : String.valueOf(detachResult.getUsedTime()))

                .put("source_path", inputPath)
                .put("result_path", outputPath)
                .put("available_memory_size", String.valueOf(DeviceInfo.getAvailableMemorySize()))
                .put("extend_memory_path", DeviceInfo.getExtendMemoryPath(applicationContext))
                .put("is_release", stopped ? "1" : "0")

                .put("duration", probeInfo == null ? "" : (probeInfo.getDuration() + ""))
                .put("mime_type", probeInfo == null ? "" : (probeInfo.getMimeType() + ""))
                .put("audio_decode_name", probeInfo == null ? "" : (probeInfo.getCodecName() + ""))
                .put("ffmpeg_file_size", probeInfo == null ? "" : (probeInfo.getFileSize() + ""))


                .put("suffix", FileUtils.getSuffix(inputPath))
                .put("core_type", String.valueOf(useCoreType))
                .put("audio_suffix", outputSuffix)

                .put("is_encrypt", (encryptIndex == null) ? "0" : "1")
                .put("encrypt_video_len", (encryptIndex == null) ? "0" : String.valueOf(encryptIndex.getVideoLen()))
                .put("encrypt_encrypt_len", (encryptIndex == null) ? "0" : String.valueOf(encryptIndex.getEncryptVideoLen()))
                .put("encrypt_audio_len", (encryptIndex == null) ? "0" : String.valueOf(encryptIndex.getAudioAddLen()))
                .put("encrypt_thumb_len", (encryptIndex == null) ? "0" : String.valueOf(encryptIndex.getThumbnailAddLen()))
                .put("encrypt_app_version", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getAppVersion()))
                .put("encrypt_app_channel", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getAppChannel()))
                .put("encrypt_app_name", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getAppName()))
                .put("encrypt_video_source", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getVideoSource()))
                .put("encrypt_video_id", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getVideoId()))
                .put("encrypt_time", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getEncryptTime()))
                .put("encrypt_verify_succ", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.isVerifySuccess()))
                .put("encrypt_ver_fit", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.isDecryptVersionFit()))
                .put("encrypt_version", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getEncryptVersion()))
                .report();
    }

    /**
     * GIF result event; it carries the clip window (start_time, duration), the resolution string
     * and rotation, and sends use_ffmpeg_cmd as "true" or "false".
     */
    public static void reportGifResult(ConvertResult convertResult, String inputPath, String outputPath, int startTime,
                                       int duration, String resolution, int rotationDegree, long time1,
                                       boolean useFfmpegCmd) {

        // time2 is usedTime minus time1: for example, usedTime 1500 and time1 400 give 1100. It is
        // 0 when the FFmpeg command path was used or the result is null.
        long time2 = (useFfmpegCmd || convertResult == null ? 0 : (convertResult.getUsedTime() - time1));
        ServiceLocator.getService("convert_gif")
                .put("type", "result")
                .put("status", convertResult == null ? "0" : String.valueOf(convertResult.getCode()))
                .put("msg", convertResult == null ? "" : convertResult.getMessage())
                .put("used_time", convertResult == null ? "0" : String.valueOf(convertResult.getUsedTime()))

                .put("source_path", inputPath)
                .put("result_path", outputPath)
                .put("start_time", startTime + "")
                .put("duration", duration + "")
                .put("resolution", resolution)
                .put("rotate_degree", rotationDegree + "")
                .put("time1", time1 + "")
                .put("time2", time2 + "")
                .put("use_ffmpeg_cmd", String.valueOf(useFfmpegCmd))
                .put("suffix", FileUtils.getSuffix(inputPath))
                .report();
    }

    /**
     * Cut result event. It uses the same encryption fields as the audio result but sends fewer of
     * them (no thumbnail length, channel, time or verification flags), with the same "0"/""
     * defaults for a null index.
     */
    public static void reportCutResult(ConvertResult convertResult, String inputPath, String outputPath,
                                       EncryptIndex encryptIndex, int startTime, int duration) {
        ServiceLocator.getService("cut_video")
                .put("type", "result")
                .put("status", convertResult == null ? "0" : String.valueOf(convertResult.getCode()))
                .put("msg", convertResult == null ? "" : convertResult.getMessage())
                .put("used_time", convertResult == null ? "0" : String.valueOf(convertResult.getUsedTime()))

                .put("source_path", inputPath)
                .put("result_path", outputPath)
                .put("start_time", startTime + "")
                .put("duration", duration + "")
                .put("suffix", FileUtils.getSuffix(inputPath))

                .put("is_encrypt", (encryptIndex == null) ? "0" : "1")
                .put("encrypt_video_len", (encryptIndex == null) ? "0" : String.valueOf(encryptIndex.getVideoLen()))
                .put("encrypt_encrypt_len", (encryptIndex == null) ? "0" : String.valueOf(encryptIndex.getEncryptVideoLen()))
                .put("encrypt_audio_len", (encryptIndex == null) ? "0" : String.valueOf(encryptIndex.getAudioAddLen()))
                .put("encrypt_app_version", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getAppVersion()))
                .put("encrypt_app_name", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getAppName()))
                .put("encrypt_video_source", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getVideoSource()))
                .put("encrypt_video_id", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getVideoId()))
                .put("encrypt_version", (encryptIndex == null) ? "" : String.valueOf(encryptIndex.getEncryptVersion()))
                .report();
    }

    /**
     * Start event for audio extraction, sent before any work. It has no status or probe fields,
     * only the paths, free memory, storage path, input suffix and core type.
     */
    public static void reportDetachStart(String inputPath, String outputPath, Context context, int useCoreType) {
        ServiceLocator.getService("audio_detach")
                .put("type", "start")
                .put("source_path", inputPath)
                .put("result_path", outputPath)
                .put("available_memory_size", String.valueOf(DeviceInfo.getAvailableMemorySize()))
                .put("extend_memory_path", DeviceInfo.getExtendMemoryPath(context))
                .put("suffix", FileUtils.getSuffix(inputPath))
                .put("core_type", String.valueOf(useCoreType))
                .report();
    }

    /**
     * GIF start event carrying the same clip window later sent by reportGifResult; startTime and
     * duration are written as decimal strings.
     */
    public static void reportGifStart(String inputPath, String outputPath, int startTime, int duration) {
        ServiceLocator.getService("convert_gif")
                .put("type", "start")
                .put("source_path", inputPath)
                .put("result_path", outputPath)
                .put("start_time", startTime + "")
                .put("duration", duration + "")
                .put("suffix", FileUtils.getSuffix(inputPath))
                .report();
    }

    /**
     * Cut start event, built like reportGifStart under the cut_video name; unlike the cut result,
     * it sends no encryption data.
     */
    public static void reportCutStart(String inputPath, String outputPath, int startTime, int duration) {
        ServiceLocator.getService("cut_video")
                .put("type", "start")
                .put("source_path", inputPath)
                .put("result_path", outputPath)
                .put("start_time", startTime + "")
                .put("duration", duration + "")
                .put("suffix", FileUtils.getSuffix(inputPath))
                .report();
    }

}
