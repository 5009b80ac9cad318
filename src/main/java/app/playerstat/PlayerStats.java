/*
 * Collects timing, codec, buffering and error details for one playback session of a PlayerManager
 * and turns them into a PlayStats record or an analytics event. Player callbacks fill the public
 * fields. Many of these fields keep only their first value per session, and elapsed times are
 * measured from the startTime set by onStart. buildRecord copies the fields into a PlayStats.
 * reportAsync snapshots player state on the calling thread and posts report to a background
 * thread, which sends everything as string entries of the "player_switch_core" service. reset
 * clears the session fields so the same object can serve the next playback.
 */
package app.playerstat;

import android.content.Context;
import android.util.Pair;

import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;

import app.util.DeviceInfo;
import app.util.Logger2;

import app.media4.EncryptHelper;

import java.util.List;

import app.play.FileUtils;
import app.play.MediaParams.MediaItem;
import app.play.PlayerManager;

import probe.ProbeResult;

import analytics.ServiceLocator;

import app.util5.PathUtils;

import app.thread.Task;
import app.thread.ThreadUtils;

import app.common.ListUtils;
import app.common.TimeUtils;

import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;

public class PlayerStats {
    /**
     * Source of live state (formats, track info, position, duration, brand) read by reportAsync
     * and onBufferingStart; reportAsync does nothing while it is null.
     */
    public PlayerManager player;

    /**
     * Only stores the player; startTime stays 0 until onStart, so reporting is skipped until then.
     */
    public PlayerStats(final PlayerManager player) {
        this.player = player;
    }

    /**
     * Marks the session base; most elapsed-time fields are computed relative to startTime, and
     * reportAsync skips reporting while it is 0.
     */
    public void onStart() {
        startTime = TimeUtils.now();
    }

    /**
     * Stores a timestamp supplied by the caller rather than measuring one; the zero check keeps
     * the first non-zero value of the session until reset clears it.
     */
    public void onMade(long tTimeNoLog) {
        if (makedTime != 0) {
            return;
        }
        makedTime = tTimeNoLog;
        Logger2.info(TAG, "makedTime t_make=" + makedTime);
    }

    /**
     * Same first-value-wins rule as onMade, applied to startedTime.
     */
    public void onStarted(long tTimeNoLog) {
        if (startedTime != 0) {
            return;
        }
        startedTime = tTimeNoLog;
        Logger2.info(TAG, "startedTime t_start=" + startedTime);
    }

    /**
     * Accumulates every message, each followed by ';', so "a" then "b" gives "a;b;". The builder
     * is created lazily, so null means none were seen.
     */
    public void onMimeTypeUnsupported(String msg) {
        Logger2.info(TAG, "mimeTypeUnSupport = " + msg);
        if (unsupportedMimeTypes == null) {
            unsupportedMimeTypes = new StringBuilder();
        }
        unsupportedMimeTypes.append(msg).append(";");
    }

    /**
     * Unlike onMimeTypeUnsupported, errors are appended with no separator, so consecutive messages
     * run together in the report.
     */
    public void onFfmpegParseError(String error) {
        Logger2.info(TAG, "ffmpegParseError=" + error);
        if (ffmpegParseErrors == null) {
            ffmpegParseErrors = new StringBuilder();
        }
        ffmpegParseErrors.append(error);
    }

    /**
     * Only ever sets the flag to 1; it returns to 0 only through reset.
     */
    public void onHardwareEnable() {
        hardwareEnable = 1;
        Logger2.debug(TAG, "hardwareEable =  hardwareEable =" + hardwareEnable);
    }

    /**
     * Appends position_tag_ for each hit, so hits (3,7) then (9,1) yield "3_7_9_1_"; only the
     * position is logged.
     */
    public void onHitParseIndexModel(int position, int indexModelTag) {
        Logger2.info(TAG, "hitParseIndexModel = " + position);

        if (indexModelHits == null) {
            indexModelHits = new StringBuilder();
        }

        indexModelHits.append(position).append("_").append(indexModelTag).append("_");
    }

    public long startPos; // seek position when player start
    public long playedTime; //play time seek offset
    /**
     * Auto buffering totals: summed durations and counts of buffering periods that
     * onBufferingStart did not tie to a recent seek; updated in onBufferingEnd.
     */
    public long bufferingAutoTime;
    public long bufferingAutoCount;
    /**
     * Manual buffering totals, kept like the auto ones but for buffering that began within 4000 of
     * the last seek target.
     */
    public long bufferingManuTime;
    public long bufferingManuCount;
    /**
     * -1 means no seek is pending; onSeekTo stores the seek target here and onBufferingEnd
     * restores -1.
     */
    public long currentPosition = -1;
    public long startTime; //record player start time

    public long bufferingStartTime; // record player buffer start time
    public int bufferingIsManu; //drag use;

    public long transferT1; //elapsed time at transfer start
    public long preparedT2; //elapsed time at prepared
    public long renderedT3; //elapsed time at rendered first frame

    public long surfaceT1; //surfaceHolder surfaceViewCreated callback

    public long createPlayT1; //custom create play

    /**
     * Measured in onTransferInit from startTime + createPlayT1 rather than from startTime.
     */
    public long transferInitT1;
    public long snifT2; //snif callback cost
    /**
     * snifT2, tracksT2 and indexT2 hold the first value reported and the *Second fields hold the
     * second; any later reports are dropped.
     */
    public long snifT2Second;

    public long tracksT2; //tracks callback cost

    public long tracksT2Second;
    public long indexT2; //index callback cost
    public long indexT2Second;

    public String seekCostInfo; //seekMap callback cost

    public long tracksChangedT3; //player track callback cost

    /**
     * Decode-init times as passed to onDecodeInit; only the first call's values are kept.
     */
    public long decodeInitT3;
    public long decodeInit1;
    public long decodeInit2;
    public long decodeInit3;

    public long firstFrameCost; //应该为解码到渲染第一帧的耗时
    public long firstFrameTime; //time the first frame cost was reported

    public long firstFrameDuration; //elapsed from the first frame cost report to rendering

    /**
     * 0 means unset; setSurfaceType keeps the first non-zero value, and onRenderedFirstFrame fills
     * in 4 if it is still 0.
     */
    public int surfaceType;

    public String scheme;
    public boolean isNetwork;

    public int codecType;

    public int codecMode;

    public int codecLevel;
    public int hardwareEnable; //1 : 硬解
    public String codecName;

    /**
     * Both are set together by setMoovAndFileSize; when isNetwork is true, report also uses
     * fileSize as the first file-size value.
     */
    public long moovSize;
    public long fileSize;

    /**
     * Stays 0 unless checkEncryptHeader recognizes the URL suffix, which sets it to 2.
     */
    public int encryptHeaderTag;
    public long makedTime;
    public long startedTime;
    public StringBuilder ffmpegParseErrors;

    public boolean ffmpegSnifOk;
    /**
     * Kept by reference; report formats it into the track_elst entry and buildRecord passes the
     * same list on.
     */
    public List<TrackMetadata> trackMetadatas;
    public StringBuilder indexModelHits;
    public StringBuilder unsupportedMimeTypes;
    /**
     * First non-empty value wins, see setFfmpegParseTime.
     */
    public String ffmpegParseTime;
    public long ffmpegStartTime;

    public String exoParseError;
    public String fromCore;
    public String hardCodecMimeType;
    /**
     * 0 until setPlayMode is called, then 1 or 2.
     */
    public int playerModeFlag;

    /**
     * Copies the session fields into a new PlayStats, with the t-prefixed fields mirroring the
     * timing fields one to one, e.g. t21 takes snifT2 and t212 takes snifT2Second. hitModel and
     * unsupportedMimeType keep PlayStats' own defaults when nothing was recorded, while
     * ffmpegParseError becomes "" instead.
     */
    public PlayStats buildRecord() {
        PlayStats res = new PlayStats();
        res.elapsedStart = startTime;
        res.autoBufferingTime = bufferingAutoTime;
        res.autoBufferingCount = bufferingAutoCount;
        res.manuBufferingTime = bufferingManuTime;
        res.manuBufferingCount = bufferingManuCount;
        res.lastPosition = startPos;
        res.playTime += playedTime;
        res.t1 = transferT1;
        res.t2 = preparedT2;
        res.t3 = renderedT3;

        res.t10 = surfaceT1;

        res.t11 = createPlayT1;

        res.t12 = transferInitT1;
        res.t21 = snifT2;
        res.t212 = snifT2Second;
        res.t22 = tracksT2;
        res.t222 = tracksT2Second;
        res.t23 = indexT2;
        res.t232 = indexT2Second;
        res.t233 = seekCostInfo;
        res.t30 = tracksChangedT3;

        res.t31 = decodeInitT3;
        res.t311 = decodeInit1;
        res.t312 = decodeInit2;
        res.t313 = decodeInit3;

        res.t32 = firstFrameCost;

        res.t33 = firstFrameDuration;
        res.surfaceType = surfaceType;
        res.scheme = scheme;
        res.isNetwork = isNetwork;
        res.codecType = codecType;
        res.codecMode = codecMode;
        res.codecName = codecName;
        res.codecLevel = codecLevel;

        res.moovSize = moovSize;
        res.fileSize = (int) fileSize;
        res.encryptHeaderTag = encryptHeaderTag;

        res.makedTime = makedTime;
        res.tStart = startedTime;
        if (indexModelHits != null) {
            res.hitModel = indexModelHits.toString();
        }

        if (unsupportedMimeTypes != null) {
            res.unsupportedMimeType = unsupportedMimeTypes.toString();
        }

        res.ffmpegParseError = ffmpegParseErrors != null ? ffmpegParseErrors.toString() : "";
        res.ffmpegParseTime = ffmpegParseTime;
        res.hardwareEnable = hardwareEnable;
        res.ffmpegSnifSuccess = ffmpegSnifOk;
        res.trackMetadatas = trackMetadatas;
        res.ffmpegStartTime = ffmpegStartTime;
        res.hardCodecMimeType = hardCodecMimeType;
        res.playerModeFlag = playerModeFlag;
        return res;
    }


    /**
     * Player state and the trackMetadatas reference are read here on the calling thread, then
     * report runs on the normal background thread via ThreadUtils. The other instance fields, such
     * as transferT1 or encryptHeaderTag, are read by report only when the task runs, so a reset
     * between this call and the task changes what gets sent.
     */
    public void reportAsync(Context context, int what, int msg, String fourCc, int prevCore, int playerCore, MediaItem item, int err) {
        if (startTime != 0 && player != null) {
            PlayerManager player = this.player;
            TrackDescriptor video = player.getVideoFormat();
            TrackDescriptor track = player.getAudioFormat();
            TrackGroup2 subtitle = player.getTrackInfo();
            ProbeResult ffmpegResult = player.getSubtitleTrack();
            long duration = player.getDuration();
            long position = player.getCurrentPosition3();
            String decoderName = player.getLastCue();
            int prevState = player.getPrevState();
            String brand = player.getBrand();
            // Captured in an effectively final local for the anonymous Task, so a later
            // setTrackMetadata or reset does not change the list this report sees.
            List<TrackMetadata> finalTrackMetadatas = trackMetadatas;
            ThreadUtils.postToNormalThread(new Task() {
                @Override
                public void run() {
                    report(item, context,
                            what, msg, fourCc, prevCore, playerCore, err, video, track, subtitle, duration, position
                            , ffmpegResult, decoderName, prevState, brand, finalTrackMetadatas);
                }
            });
        }
    }

    /**
     * Builds one "player_switch_core" event. URL, suffix and file-size pairs are resolved per
     * item, with first for video and second for audio. Every value is put as a string, with "" or
     * -1 standing for absent data. Being public, it can also be called directly by a caller that
     * already holds the player snapshot.
     */
    public void report(MediaItem item, Context context, int what, int msg, String fourCc, int prevCore, int playerCore, int err, TrackDescriptor video, TrackDescriptor track, TrackGroup2 subtitle, long duration, long position
            , ProbeResult ffmpegResult, String decoderName, int prevState, String brand, List<TrackMetadata> finalTrackMetadatas) {

        Pair<String, String> result = FileUtils.getUrlPair(item.urls, item.onlyAudio);
        Pair<String, String> suffixes = FileUtils.getSuffixPair(item.urls, item.onlyAudio);

        // Local files are measured by FileUtils; for network playback the recorded fileSize is the
        // first value and 0 the second.
        Pair filesizes;
        if (!isNetwork) {
            filesizes = FileUtils.getFileSizePair(item.urls, item.onlyAudio);
        } else {
            filesizes = Pair.create(fileSize, 0);
        }
        String type = item.onlyAudio ? "music" : "video";
        String sourceType = decoderName != null ? decoderName : "";
        EncryptIndex encryptIndex = null;
        // The EncryptIndex is only looked up for single-URL items; otherwise every encrypt_* entry
        // falls back to its default and is_encrypt is "0".
        if (item.urls.length == 1) {
            encryptIndex = FileUtils.getEncryptIndex(item, context);
        }
        // -1 means the track info or its list was absent, which differs from an empty list giving
        // 0; audioTrackNum counts subtitle.extraItems and subtitleTrackNum counts subtitle.items.
        int audioTrackNum = -1;
        if (subtitle != null && subtitle.extraItems != null) {
            audioTrackNum = subtitle.extraItems.size();
        }

        int subtitleTrackNum = -1;
        if (subtitle != null && subtitle.items != null) {
            subtitleTrackNum = subtitle.items.size();
        }

        //fileHeader
        String videoFileHeader = "";
        String audioFileHeader = "";
        final int headerLen = 512;
        // Header entries are filled only when playerCore is 1001 and URLs resolved. With an
        // EncryptIndex, both values come from EncryptHelper given the first URL; otherwise
        // DeviceInfo.readHeader reads each URL with headerLen.
        if (playerCore == 1001 && result != null) {
            if (encryptIndex != null) {
                videoFileHeader = EncryptHelper.getTempPath(encryptIndex, result.first, headerLen);
                audioFileHeader = EncryptHelper.getCachePath(encryptIndex, result.first, headerLen);
            } else {
                videoFileHeader = DeviceInfo.readHeader(result.first, headerLen);
                audioFileHeader = DeviceInfo.readHeader(result.second, headerLen);
            }
        }

        StringBuilder trackElst = null;

        // Each metadata entry becomes type:durations_mediaTimes_hasBFrame; with the lists joined
        // by ListUtils.join. A null or empty list leaves trackElst null and the entry "".
        if (finalTrackMetadatas != null && !finalTrackMetadatas.isEmpty()) {
            trackElst = new StringBuilder();
            for (TrackMetadata finalTrackMetadata : finalTrackMetadatas) {
                trackElst.append(finalTrackMetadata.type).append(":").append(ListUtils.join(finalTrackMetadata.editListDurations))
                        .append("_").append(ListUtils.join(finalTrackMetadata.editListMediaTimes))
                        .append("_").append(finalTrackMetadata.hasBFrame)
                        .append(";");
            }
        }

        // The chain is sent by apply at the end. For the three offset keys from moov_end_position
        // onward, values come from the video format when present, else from the audio track, else
        // "". elapsed_time is computed from startTime when this method runs, after the background
        // hop.
        ServiceLocator.getService("player_switch_core").putString("from", fromCore)
                .putString("type", type).putString("duration", String.valueOf(duration))
                .putString("position", String.valueOf(position)).putString("start_pos", String.valueOf(item.startPosition))
                .putString("what", String.valueOf(what)).putString("extra", String.valueOf(msg)).putString("msg", fourCc).putString("prev_core", String.valueOf(prevCore))
                .putString("curr_core", String.valueOf(playerCore))
                .putString("video_suffix", suffixes != null ? suffixes.first : "").putString("audio_suffix", suffixes != null ? suffixes.second : "")
                .putString("video_url", result != null ? result.first : "")
                .putString("audio_url", result != null ? result.second : "").putString("scheme", scheme).putString("t1", String.valueOf(transferT1))
                .putString("t2", String.valueOf(preparedT2)).putString("t3", String.valueOf(renderedT3))
                .putString("bitrate", video != null ? String.valueOf(video.trackType) : "")
                .putString("container_mime_type", video != null ? video.mimeType : "")
                .putString("video_mime_type", video != null ? video.codecs : "")
                .putString("audio_mime_type", track != null ? track.codecs : "").putString("width", video != null ? String.valueOf(video.width) : "")
                .putString("height", video != null ? String.valueOf(video.height) : "")
                .putString("frame_rate", video != null ? String.valueOf(video.frameRate) : "").putString("rotation", video != null ? String.valueOf(video.channelCount) : "")
                .putString("color_space", video != null && video.colorInfo != null ? String.valueOf(video.colorInfo.colorSpace) : "")
                .putString("color_range", video != null && video.colorInfo != null ? String.valueOf(video.colorInfo.colorRange) : "")
                .putString("color_transfer", video != null && video.colorInfo != null ? String.valueOf(video.colorInfo.colorTransfer) : "")
                .putString("sample_rate", track != null ? String.valueOf(track.pcmEncoding) : "").putString("channel_count", track != null ? String.valueOf(track.sampleRate) : "")
                .putString("pcm_encoding", track != null ? String.valueOf(track.maxInputSize) : "").putString("language", track != null ? track.tag : "")
                .putString("permission", String.valueOf(FileUtils.getPermission(context))).putString("video_decode_name", video != null ? video.roleTag : "")
                .putString("video_decode_type", video != null ? video.sampleInfo + sourceType : sourceType)
                .putString("video_decode_mode", String.valueOf(video != null ? video.channelLayout : -1)).putString("audio_decode_mode", String.valueOf(track != null ? track.channelLayout : -1))
                .putString("audio_decode_name", track != null ? track.roleTag : "").putString("audio_decode_type", track != null ? track.sampleInfo : "")
                .putString("moov_end_position", video != null ? String.valueOf(video.bitrate) : track == null ? "" : String.valueOf(track.bitrate))//moovEndPosition
                .putString("first_sample_start_offset", video != null ? String.valueOf(video.peakBitrate) : track == null ? "" : String.valueOf(track.peakBitrate))
                .putString("last_sample_end_offset", video != null ? String.valueOf(video.averageBitrate) : track == null ? "" : String.valueOf(track.averageBitrate))
                .putString("video_file_size", String.valueOf(filesizes != null ? filesizes.first : -1)).putString("audio_file_size", String.valueOf(filesizes != null ? filesizes.second : -1))
                .putString("is_network", String.valueOf(isNetwork)).putString("elapsed_time", String.valueOf(TimeUtils.elapsedSince(startTime)))
                .putString("curr_state", String.valueOf(prevState)).putString("ffmpeg_mime_type", ffmpegResult != null ? ffmpegResult.getMimeType() : "")
                .putString("ffmpeg_video_codec", ffmpegResult != null ? ffmpegResult.getVideoCodec() : "").putString("ffmpeg_audio_codec", ffmpegResult != null ? ffmpegResult.getAudioCodec() : "")
                .putString("ffmpeg_file_size", ffmpegResult != null ? ffmpegResult.getFileSize() : "").putString("ffmpeg_duration", ffmpegResult != null ? ffmpegResult.getDuration() : "")
                .putString("brand", brand).putString("is_encrypt", encryptIndex != null ? "1" : "0").putString("encrypt_video_len", encryptIndex != null ? String.valueOf(encryptIndex.getVideoLen()) : "0")
                .putString("encrypt_encrypt_len", encryptIndex != null ? String.valueOf(encryptIndex.getEncryptVideoLen()) : "0").putString("encrypt_audio_len", encryptIndex != null ? String.valueOf(encryptIndex.getAudioAddLen()) : "0")
                .putString("encrypt_thumb_len", encryptIndex != null ? String.valueOf(encryptIndex.getThumbnailAddLen()) : "0").putString("encrypt_app_version", encryptIndex != null ? String.valueOf(encryptIndex.getAppVersion()) : "")
                .putString("encrypt_app_channel", encryptIndex != null ? String.valueOf(encryptIndex.getAppChannel()) : "").putString("encrypt_app_name", encryptIndex != null ? String.valueOf(encryptIndex.getAppName()) : "")
                .putString("encrypt_video_source", encryptIndex != null ? String.valueOf(encryptIndex.getVideoSource()) : "").putString("encrypt_video_id", encryptIndex != null ? String.valueOf(encryptIndex.getVideoId()) : "")
                .putString("encrypt_time", encryptIndex != null ? String.valueOf(encryptIndex.getEncryptTime()) : "").putString("encrypt_verify_succ", encryptIndex != null ? String.valueOf(encryptIndex.isVerifySuccess()) : "")
                .putString("encrypt_ver_fit", encryptIndex != null ? String.valueOf(encryptIndex.isDecryptVersionFit()) : "")
                .putString("encrypt_version", encryptIndex != null ? String.valueOf(encryptIndex.getEncryptVersion()) : "").putString("protocol", item.protocol)
                .putString("video_file_header", videoFileHeader).putString("audio_file_header", audioFileHeader).putString("audio_track_num", String.valueOf(audioTrackNum))
                .putString("subtitle_track_num", String.valueOf(subtitleTrackNum)).putString("moov_size", String.valueOf(moovSize)).putString("encrypt_header_tag", String.valueOf(encryptHeaderTag))
                .putString("err_code", String.valueOf(err)).putString("play_session_id", item.playSessionId).putString("ffmpeg_status", String.valueOf(item.ffmpegStatus))
                .putString("start_count", String.valueOf(startCount)).putString("track_elst", trackElst != null ? trackElst.toString() : "").putString("ffmpeg_parse_time", ffmpegParseTime)
                .putString("ffmpeg_parse_error", ffmpegParseErrors != null ? ffmpegParseErrors.toString() : "").putString("exo_parse_error", exoParseError != null ? exoParseError : "")
                .apply();
    }

    /**
     * Static, so shared by every PlayerStats instance and not cleared by reset; it is sent as
     * start_count.
     */
    public static int startCount;

    /**
     * Returns the session fields to their initial values, with currentPosition back to -1 and the
     * lazy builders to null, so the first-value-wins guards accept new values. player, fromCore
     * and startCount are not cleared.
     */
    public void reset() {
        startPos = 0;
        playedTime = 0;
        bufferingAutoTime = 0;
        bufferingAutoCount = 0;
        bufferingManuTime = 0;
        bufferingManuCount = 0;
        currentPosition = -1;
        startTime = 0;
        bufferingStartTime = 0;
        bufferingIsManu = 0;
        transferT1 = 0;
        preparedT2 = 0;
        renderedT3 = 0;
        createPlayT1 = 0;
        transferInitT1 = 0;
        snifT2 = 0;
        tracksT2 = 0;
        indexT2 = 0;
        snifT2Second = 0;
        tracksT2Second = 0;
        indexT2Second = 0;
        seekCostInfo = null;
        tracksChangedT3 = 0;
        decodeInitT3 = 0;
        decodeInit1 = 0;
        decodeInit2 = 0;
        decodeInit3 = 0;
        firstFrameCost = 0;
        firstFrameTime = 0;
        firstFrameDuration = 0;
        surfaceT1 = 0;
        ffmpegParseTime = null;
        surfaceType = 0;
        scheme = null;
        isNetwork = false;
        codecType = 0;
        codecMode = 0;
        codecLevel = 0;
        codecName = null;
        moovSize = 0;
        fileSize = 0;
        encryptHeaderTag = 0;
        makedTime = 0;
        startedTime = 0;
        ffmpegParseErrors = null;
        hardwareEnable = 0;
        ffmpegSnifOk = false;
        trackMetadatas = null;

        indexModelHits = null;
        unsupportedMimeTypes = null;
        ffmpegStartTime = 0;
        exoParseError = null;
        hardCodecMimeType = null;
        playerModeFlag = 0;
    }

    /**
     * 1 for true and 2 for false, so 0 still means never set.
     */
    public void setPlayMode(boolean playMode) {
        playerModeFlag = playMode ? 1 : 2;
    }

    /**
     * Latest message wins; report sends null as "".
     */
    public void setExoParseError(String msg) {
        exoParseError = msg;
    }

    /** The decoder the core opened, as reported by it (PlayerManager.onDecoderName). */
    public void setDecoderName(String name) {
        // Shares codecName with setCodecInfo; whichever runs last decides the value.
        this.codecName = name;
    }

    /**
     * Survives reset and is sent as the from entry.
     */
    public void setFromCore(String fromCore) {
        this.fromCore = fromCore;
    }

    /**
     * First non-zero value wins; passing 0 leaves it open for a later call.
     */
    public void setSurfaceType(int value) {
        if (surfaceType != 0) {
            return;
        }
        surfaceType = value;
        Logger2.info(TAG, "setSurfaceType =  setSurfaceType=" + value);
    }

    /**
     * Overwrites all four fields on every call, unlike the once-only timing setters.
     */
    public void setCodecInfo(int type, int mode, String codecName1, int level) {
        this.codecType = type;
        this.codecMode = mode;
        this.codecName = codecName1;
        this.codecLevel = level;
    }

    /**
     * Elapsed time from startTime, kept once; onTransferInit later measures from the point it
     * marks.
     */
    public void onCreatePlay() {
        if (createPlayT1 != 0) {
            return;
        }
        createPlayT1 = TimeUtils.elapsedSince(startTime);
        Logger2.info(TAG, "createPlay =  t1_1=" + createPlayT1);
    }

    /**
     * isNetwork and scheme are taken only from the first call, together with transferT1; isNetwork
     * changes how report obtains file sizes.
     */
    public void onTransferStart(boolean isNetworkScheme, String scheme1) {
        if (transferT1 != 0) {
            return;
        }
        transferT1 = TimeUtils.elapsedSince(startTime);
        isNetwork = isNetworkScheme;
        scheme = scheme1;
        Logger2.info(TAG, "onTransferStart =  mT1=" + transferT1 + " isNetwork=" + isNetworkScheme + " scheme=" + scheme1);
    }

    public void onTransferInit() {
        if (transferInitT1 != 0) {
            return;
        }
        // The base is shifted by createPlayT1, so the interval is counted from the create-play
        // mark, not from startTime.
        transferInitT1 = TimeUtils.elapsedSince(startTime + createPlayT1);
        Logger2.info(TAG, "onTransferInit =  t1_2=" + transferInitT1);
    }

    /**
     * Not guarded, so each call overwrites the value.
     */
    public void markFfmpegStart() {
        ffmpegStartTime = TimeUtils.elapsedSince(startTime);
    }

    /**
     * Stores the argument as startPos, the base onSeekTo uses for playedTime, and restarts
     * playedTime at 0; not once-only, so a repeated prepare overwrites preparedT2.
     */
    public void onPrepared(int duration) {
        startPos = duration;
        playedTime = 0;
        preparedT2 = TimeUtils.elapsedSince(startTime);
        Logger2.info(TAG, "onPrepared mStartPos =" + startPos + " mT2=" + preparedT2);
    }

    /**
     * Keeps the first two reported values and ignores any later ones; passing 0 does not fill a
     * slot.
     */
    public void onTracks(long tTimeNoLog) {
        if (tracksT2 == 0) {
            tracksT2 = tTimeNoLog;
            Logger2.info(TAG, "onTracks =  t2_2=" + tracksT2);
        } else if (tracksT2Second == 0) {
            tracksT2Second = tTimeNoLog;
            Logger2.info(TAG, "onTracks =  t2_2_2=" + tracksT2Second);
        }
    }

    /**
     * Decides at the start whether this buffering is manual. With a pending seek target of 10000,
     * a position of 12500 is within 4000 either side and counts as manual, while 15000 counts as
     * auto. With currentPosition at -1 it is always auto, and the counters change only in
     * onBufferingEnd.
     */
    public void onBufferingStart() {
        bufferingStartTime = TimeUtils.now();
        long cur = player.getCurrentPosition3();
        // buffering close to the last seek position counts as manual
        if (currentPosition != -1 && (((currentPosition - 4000) <= cur) && ((cur - currentPosition) <= 4000))) {
            bufferingIsManu = 1;
            Logger2.debug(TAG, "onMediaInfoBufferingStart mNumManu = " + bufferingManuCount);
        } else {
            bufferingIsManu = 0;
            Logger2.debug(TAG, "onMediaInfoBufferingStart mNumAuto = " + bufferingAutoCount);
        }
    }

    /**
     * Adds the elapsed buffering time to the bucket chosen at start; an end with no recorded start
     * (bufferingStartTime 0) changes no totals. currentPosition is cleared either way, so only the
     * first buffering after a seek can count as manual.
     */
    public void onBufferingEnd() {
        if (bufferingStartTime > 0) {
            long cost = TimeUtils.elapsedSince(bufferingStartTime);
            if (bufferingIsManu == 0) {
                ++bufferingAutoCount;
                bufferingAutoTime += cost;
                Logger2.debug(TAG, "onMediaInfoBufferingEnd mTmAuto = " + bufferingAutoTime);
            } else {
                ++bufferingManuCount;
                bufferingManuTime += cost;
                Logger2.debug(TAG, "onMediaInfoBufferingEnd mTmManu = " + bufferingManuTime);
            }
            bufferingStartTime = 0;
        }
        currentPosition = -1;
    }

    /**
     * Same two-slot rule as onTracks.
     */
    public void onSnif(long tTimeNoLog) {
        if (snifT2 == 0) {
            snifT2 = tTimeNoLog;
            Logger2.info(TAG, "onSnif =  t2_1=" + snifT2);
        } else if (snifT2Second != 0) {
            return;
        } else {
            snifT2Second = tTimeNoLog;
            Logger2.info(TAG, "onSnif =  t2_1_2=" + snifT2Second);
        }
    }

    /**
     * Needs a URL longer than 12 characters and examines only its last 12; a match sets the tag to
     * 2, and no match leaves it unchanged.
     */
    public void checkEncryptHeader(String encryptHeaderUrl, long totalTime) {
        if (encryptHeaderUrl != null && encryptHeaderUrl.length() > 12) {
            if (EncryptHelper.isEncryptedFile(encryptHeaderUrl.substring(encryptHeaderUrl.length() - 12))) {
                this.encryptHeaderTag = 2;
            }
        }
    }

    public void setTrackMetadata(List<TrackMetadata> trackMetadatas) {
        this.trackMetadatas = trackMetadatas;
    }

    /**
     * Logs every report but keeps only the first non-zero cost, stamping TimeUtils.now for
     * onRenderedFirstFrame to measure firstFrameDuration from.
     */
    public void onFirstFrameCost(int what, long cost) {
        Logger2.info(TAG, "firstFrameCost =  t3_2=" + cost);
        if (firstFrameCost != 0) {
            return;
        }
        firstFrameTime = TimeUtils.now();
        firstFrameCost = cost;
    }

    public void onFfmpegSnifSuccess() {
        Logger2.debug(TAG, "ffmpeg snif成功");
        ffmpegSnifOk = true;
    }

    /**
     * First non-empty value wins; null or empty input leaves the slot open for later calls.
     */
    public void setFfmpegParseTime(String formatHeaderTime) {
        if (!PathUtils.isNullOrEmpty(this.ffmpegParseTime)) {
            return;
        }
        this.ffmpegParseTime = formatHeaderTime;
        Logger2.info(TAG, "ffmpegParseTime =  ffmpegInitTime=" + formatHeaderTime);
    }

    public void setMoovAndFileSize(long moov, long size) {
        this.moovSize = moov;
        this.fileSize = size;
    }

    /**
     * Same two-slot rule as onSnif.
     */
    public void onIndex(long tTimeNoLog) {
        if (indexT2 == 0) {
            indexT2 = tTimeNoLog;
            Logger2.info(TAG, "onIndex =  t2_3=" + indexT2);
        } else if (indexT2Second != 0) {
            return;
        } else {
            indexT2Second = tTimeNoLog;
            Logger2.info(TAG, "onIndex =  t2_3_2=" + indexT2Second);
        }
    }

    /**
     * Stores vid_parse once, e.g. vid 3 with parse "120" gives "3_120"; once it is non-empty,
     * later calls are ignored.
     */
    public void recordSeekMapCost(int vid, String parse) {
        if (!PathUtils.isNullOrEmpty(this.seekCostInfo)) {
            return;
        }
        this.seekCostInfo = vid + "_" + parse;
        Logger2.info(TAG, "costTimeBySeekmap =  t2_3_3=" + this.seekCostInfo);
    }

    /**
     * Measured from startTime + preparedT2, i.e. from the prepared point; with preparedT2 still 0
     * it is measured from startTime.
     */
    public void onTracksChanged() {
        if (tracksChangedT3 != 0) {
            return;
        }
        tracksChangedT3 = TimeUtils.elapsedSince(startTime + preparedT2);
        Logger2.info(TAG, "onTracksChanged t3_0 =" + tracksChangedT3);
    }

    /**
     * Logs every call but keeps only the first set of values, keyed on decodeInitT3 being
     * non-zero.
     */
    public void onDecodeInit(long decodeInit, long t31, long t32, long t33, int surfaceType) {
        Logger2.info(TAG, "onDecodeInit =  t3_1=" + decodeInit + " t3_1_1 = " + t31 + " t3_1_2 = " + t32 + " t3_1_3 = " + t33);
        if (decodeInitT3 != 0) {
            return;
        }
        this.decodeInitT3 = decodeInit;
        this.decodeInit1 = t31;
        this.decodeInit2 = t32;
        this.decodeInit3 = t33;
    }

    /**
     * Not once-only, so a later call overwrites both values; firstFrameDuration is measured from
     * the time stamped by onFirstFrameCost.
     */
    public void onRenderedFirstFrame() {
        if (surfaceType == 0) {
            surfaceType = 4;
        }
        firstFrameDuration = TimeUtils.elapsedSince(firstFrameTime);
        renderedT3 = TimeUtils.elapsedSince(startTime);
        Logger2.info(TAG, "onRenderedFirstFrame = t3_3=" + firstFrameDuration + " mT3=" + renderedT3);
    }

    public void onHardCodecInitError(String mimeType) {
        Logger2.debug(TAG, "hardCodecInitError  mimeType = " + mimeType);
        hardCodecMimeType = mimeType;
    }

    /**
     * Elapsed from startTime, kept once.
     */
    public void onSurfaceViewCreated() {
        if (surfaceT1 != 0) {
            return;
        }
        surfaceT1 = TimeUtils.elapsedSince(startTime);
        Logger2.info(TAG, "surfaceViewCreated =  t1_0=" + surfaceT1);
    }

    /**
     * Adds the span played since the last base to playedTime, then makes the seek target the new
     * base: with startPos 5000 and currPos 20000, playedTime grows by 15000 and startPos becomes
     * msec. With startPos 0 the whole currPos is added. Setting currentPosition also arms
     * manual-buffering detection in onBufferingStart.
     */
    public void onSeekTo(final int msec, final int currPos) {
        Logger2.debug(TAG, "onSeekTo position = " + msec + " prevPosition=" + currPos);
        currentPosition = msec;
        if (startPos != 0) {
            playedTime += Math.abs(currPos - startPos);
            Logger2.debug(TAG, "onSeekTo mStartPos != 0, mPlayedTime= " + playedTime);
        } else {
            playedTime += currPos;
            Logger2.debug(TAG, "onSeekTo mStartPos == 0, mPlayedTime= " + playedTime);
        }
        startPos = currentPosition;
    }

    private static final String TAG = "QT_PlayerManagerStat";

}
