/*
 * Turns four player lifecycle moments (start, success, end and error) into analytics events, each
 * sent as string key/value pairs. Each report method checks its inputs and reads a snapshot of
 * values from the PlayerManager. It then posts a Task through ThreadUtils, and that task calls the
 * matching send method with the snapshot. Each send method derives URL, suffix and file-size pairs
 * through FileUtils, fills a PrefsEditor obtained from ServiceLocator under the event name, merges
 * event.extraParams last and calls apply. The PlayStats object, the MediaItem and the static
 * PlayerStats.startCount are shared across these calls, and sendPlayStartEvent writes the session
 * id and ffmpeg status that the later events read back from the MediaItem.
 */
package app.play;

import android.content.Context;
import android.util.Pair;

import analytics.ServiceLocator;

import app.common.ListUtils;
import app.common.TimeUtils;
import app.media.track.TrackDescriptor;
import app.media.track.TrackGroup2;
import app.media.track.TrackItem;
import app.util5.PathUtils;
import app.playerstat.PlayStats;
import app.playerstat.PlayerStats;
import app.prefs.PrefsEditor;
import probe.ProbeResult;
import app.thread.ThreadUtils;
import app.thread.Task;
import app.util.DeviceInfo;
import app.util.DeviceUtils;

import com.raldebex.bpl.common.TrackMetadata;
import com.raldebex.library.encrypt.EncryptIndex;

/**
 * Holds only static methods and no fields of its own; the shared state it reads or changes lives
 * in PlayStats, MediaParams.MediaItem and PlayerStats.startCount.
 */
public class PlayReporter {

	/**
	 * Reports the end of playback. It returns silently when the event or manager is null, when the
	 * manager has no params or stats, or when the event is not a PlayEventInfo, so other PlayEvent
	 * subtypes are ignored.
	 */
	public static void reportPlayEnd(final PlayEvent evt, final PlayerManager pm) {
		if(evt == null || pm == null || pm.getParams() == null || pm.getStatsInfo() == null) {
			return;
		}
		if (evt instanceof PlayEvent.PlayEventInfo) {
			final PlayStats stats = pm.getStatsInfo();
			// An elapsedStart of 0 means there is no start mark to compute elapsed_time from, so
			// no end event is sent.
			if(stats.elapsedStart == 0) {
				return;
			}
			final MediaParams.MediaItem item = pm.getParams();
			final PlayEvent.PlayEventInfo event = (PlayEvent.PlayEventInfo)evt;
			final int coreType = pm.getPlayerType();
			final Context context = pm.getContext();
			final TrackDescriptor videoTrack = pm.getVideoFormat();
			final TrackDescriptor audioTrack = pm.getAudioFormat();
			final long duration = pm.getDuration();
			// The position is read now, on the calling thread; sendPlayEndEvent uses it both for
			// the position field and to add to stats.playTime.
			final long currentPos = pm.getCurrentPosition3();
			final String brand = pm.getBrand();
			// The object returned by getSubtitleTrack is the source of every ffmpeg_* field in the
			// end event; when it is null those fields are sent as empty strings.
			final ProbeResult probeResult = pm.getSubtitleTrack();
			// Reported under the key curr_state.
			final int currState = pm.getPrevState();

			// Every value the task needs is read into a final local before posting, so the task
			// works from this snapshot and does not call the manager again. The PlayStats instance
			// is passed by reference, not copied, so later changes to it are visible to the task.
			ThreadUtils.postToNormalThread(new Task(){
				@Override
				public void run() {
					sendPlayEndEvent(item, event, stats, coreType, context, videoTrack, audioTrack, duration, currentPos, brand, probeResult, currState);
				}
			});
		}
	}

	/**
	 * Same guards and snapshot as reportPlayEnd, plus the manager's last cue, which is passed on
	 * as the error message text.
	 */
	public static void reportPlayError(final PlayEvent evt, final PlayerManager pm) {
		if(evt == null || pm == null || pm.getParams() == null || pm.getStatsInfo() == null) {
			return;
		}
		if (evt instanceof PlayEvent.PlayEventInfo) {
			final PlayStats stats = pm.getStatsInfo();
			// Without a start mark there is no elapsed_time to report, so the error is dropped.
			if(stats.elapsedStart == 0) {
				return;
			}
			final MediaParams.MediaItem item = pm.getParams();
			final PlayEvent.PlayEventInfo event = (PlayEvent.PlayEventInfo)evt;
			final int coreType = pm.getPlayerType();
			final Context context = pm.getContext();
			final TrackDescriptor videoTrack = pm.getVideoFormat();
			final TrackDescriptor audioTrack = pm.getAudioFormat();
			final long duration = pm.getDuration();
			final long currentPos = pm.getCurrentPosition3();
			final String brand = pm.getBrand();
			final ProbeResult probeResult = pm.getSubtitleTrack();
			final int currState = pm.getPrevState();
			// May be null; sendPlayErrorEvent turns null into an empty string before appending it.
			final String errorMsg = pm.getLastCue();

			// The error event is built off the calling thread from the values captured above.
			ThreadUtils.postToNormalThread(new Task(){
				@Override
				public void run() {
					sendPlayErrorEvent(item, event, stats, coreType, context, videoTrack, audioTrack, duration, currentPos, brand, probeResult, currState, errorMsg);
				}
			});
		}
	}

	/**
	 * Reports the start of playback. Unlike the other three report methods, it does not require
	 * the manager's stats to be non-null; sendPlayStartEvent sends an empty t_make when stats is
	 * null.
	 */
	public static void reportPlayStart(final PlayEvent evt, final PlayerManager pm) {
		if(evt == null || pm == null || pm.getParams() == null) {
			return;
		}
		if (evt instanceof PlayEvent.PlayEventInfo) {
			PlayEvent.PlayEventInfo event = (PlayEvent.PlayEventInfo)evt;
			// A start time of zero or less means no start was recorded, so neither the counter nor
			// the event is touched.
			if(event.startTime <= 0) {
				return;
			}
			// The static counter is incremented on the calling thread, before posting. Each send
			// method reads it only when its task runs, so the value it reports is whatever the
			// counter holds at that moment.
			PlayerStats.startCount++;
			// initTime is taken here, at report time, rather than inside the task, and is sent as
			// t0.
			final long initTime = TimeUtils.elapsed(event.startTime);

			final MediaParams.MediaItem item =  pm.getParams();
			final PlayEvent.PlayEventInfo info = event;
			// May be null here because this method does not check it.
			final PlayStats stats = pm.getStatsInfo();
			final int coreType = pm.getPlayerType();
			final Context context = pm.getContext();
			ThreadUtils.postToNormalThread(new Task(){
				@Override
				public void run() {
					sendPlayStartEvent(item, info, stats, coreType, context, initTime);
				}
			});
		}
	}

	/**
	 * Reports that playback succeeded, using the same guards as reportPlayEnd. It also captures
	 * the manager's track info, which supplies the audio and subtitle track counts.
	 */
	public static void reportPlaySuccess(final PlayEvent evt, final PlayerManager pm) {
		if(evt == null || pm == null || pm.getParams() == null || pm.getStatsInfo() == null) {
			return;
		}
		if (evt instanceof PlayEvent.PlayEventInfo) {
			PlayStats stats = pm.getStatsInfo();
			// A PlayStats without an elapsedStart mark is treated as not started, so no success
			// event is sent.
			if(stats.elapsedStart == 0) {
				return;
			}
			final PlayEvent.PlayEventInfo info = (PlayEvent.PlayEventInfo)evt;
			final MediaParams.MediaItem params = pm.getParams();
			final int coreType = pm.getPlayerType();
			final Context context = pm.getContext();
			final TrackDescriptor videoTrack = pm.getVideoFormat();
			final TrackDescriptor audioTrack = pm.getAudioFormat();
			// TrackGroup2 supplies the audio track count from extraItems and the subtitle count
			// and names from items.
			final TrackGroup2 trackItems = pm.getTrackInfo();
			final long duration = pm.getDuration();
			final long currentPos = pm.getCurrentPosition3();
			final String brand = pm.getBrand();
			// Final alias of stats so the anonymous Task can capture it.
			final PlayStats statsInfo = stats;
			
			// The success event is built from the snapshot once the posted task runs.
			ThreadUtils.postToNormalThread(new Task(){
				@Override
				public void run() {
					sendPlaySuccessEvent(params, info, statsInfo, coreType, context, videoTrack, audioTrack, trackItems, duration, currentPos, brand);
				}
			});
		}
	}

	/**
	 * Builds and sends the play_end event. Before building, it adds this session's watched span to
	 * stats.playTime, which is the one write this method makes to shared state. params.urls must
	 * be non-null because its length is read directly.
	 */
	public static void sendPlayEndEvent(final MediaParams.MediaItem params, final PlayEvent.PlayEventInfo event, final PlayStats stats, final int coreType, final Context context,
			final TrackDescriptor videoTrack, final TrackDescriptor audioTrack, final long duration, final long currentPos, String brand, final ProbeResult probeResult, final  int currState) {
		// The URL and suffix pairs hold the video value in first and the audio value in second; a
		// null pair sends both fields as empty strings.
		final Pair<String, String> urls = FileUtils.getUrlPair(params.urls, params.onlyAudio);
		Pair<String, String> suffixs = FileUtils.getSuffixPair(params.urls, params.onlyAudio);
		
		// Adds the absolute distance between the current position and stats.lastPosition. For
		// example, lastPosition 10000 and currentPos 25000 add 15000, and a position that moved
		// backwards by the same amount adds the same 15000. Because stats is shared, calling this
		// twice without updating lastPosition counts the span twice.
		stats.playTime += Math.abs(currentPos - stats.lastPosition);
		Pair<Integer, Integer> sizePair = null;
		// Local files are sized through FileUtils. For network playback, the size held in stats is
		// used for video and 0 for audio, since no file is read from disk.
		if(stats.isNetwork == false) {
			sizePair = FileUtils.getFileSizePair(params.urls, params.onlyAudio);
		}else {
			sizePair = Pair.create(stats.fileSize, 0);
		}
		
		// encrypt
		EncryptIndex enIndex = null;
		// The encryption index is looked up only when there is exactly one URL. Otherwise enIndex
		// stays null, is_encrypt is "0" and the other encrypt fields fall back to "0" or "".
		if(params.urls.length == 1) {
			enIndex = FileUtils.getEncryptIndex(params, context);
		}
		// Joins one entry per track metadata as type:durations_mediaTimes_hasBFrame; with one
		// entry per track, and each entry ending in a semicolon. When stats has no track metadata
		// the field is an empty string.
		StringBuilder elstBuilder = new StringBuilder();
		if(stats.trackMetadatas != null && !stats.trackMetadatas.isEmpty()) {
			for(TrackMetadata track : stats.trackMetadatas) {
				elstBuilder.append(track.type).append(":");
				elstBuilder.append(ListUtils.arrayToString(track.editListDurations)).append("_")
				.append(ListUtils.arrayToString(track.editListMediaTimes)).append("_")
				.append(track.hasBFrame).append(";");
			}
		}
		
		// Every value is converted to a string before put. Optional sources (tracks, colorInfo,
		// probe result, encrypt index, size pair) fall back to "", "0" or -1 when null.
		// event.extraParams are merged after all fixed keys.
		PrefsEditor event2 = 
				ServiceLocator.getService("play_end")
				.put("type", event.type)
				.put("from" , event.from)
				.put("referer" , event.referer)
				.put("duration" , String.valueOf(duration))
				.put("position" , String.valueOf(currentPos))
				.put("start_pos" , String.valueOf(params.startPosition))
				.put("end_type", event.endType)
				.put("play_time", String.valueOf(stats.playTime))
				.put("core_type", String.valueOf(coreType))
				.put("t1", String.valueOf(stats.t1))
				.put("t2", String.valueOf(stats.t2))
				.put("t3", String.valueOf(stats.t3))
				.put("t1_0", String.valueOf(stats.t10))
				.put("t1_1", String.valueOf(stats.t11))
				.put("t1_2", String.valueOf(stats.t12))
				.put("t2_1", String.valueOf(stats.t21))
				.put("t2_1_2", String.valueOf(stats.t212))
				.put("t2_2", String.valueOf(stats.t22))
				.put("t2_2_2", String.valueOf(stats.t222))
				.put("t2_3", String.valueOf(stats.t23))
				.put("t2_3_2", String.valueOf(stats.t232))
				.put("t2_3_3", stats.t233)
				.put("t3_0", String.valueOf(stats.t30))
				.put("t3_1", String.valueOf(stats.t31))
				.put("t3_1_1", String.valueOf(stats.t311))
				.put("t3_1_2", String.valueOf(stats.t312))
				.put("t3_1_3", String.valueOf(stats.t313))
				.put("t3_2", String.valueOf(stats.t32))
				.put("t3_3", String.valueOf(stats.t33))
				.put("set_surfacetype", String.valueOf(stats.surfaceType))
				.put("hit_model", stats.hitModel)
				.put("unsupport_mimetype", stats.unsupportedMimeType)
				.put("tm_auto", String.valueOf(stats.autoBufferingTime))
				.put("num_auto", String.valueOf(stats.autoBufferingCount))
				.put("tm_manu", String.valueOf(stats.manuBufferingTime))
				.put("num_manu", String.valueOf(stats.manuBufferingCount))
				.put("video_suffix" , (suffixs != null ? suffixs.first : ""))
				.put("audio_suffix" , (suffixs != null ? suffixs.second : ""))
				.put("video_url" , (urls != null ? urls.first : ""))
				.put("audio_url" , (urls != null ? urls.second : ""))
				
				.put("scheme", stats.scheme)
				.put("bitrate", videoTrack != null ? String.valueOf(videoTrack.bitrate) : "")
				.put("container_mime_type", videoTrack != null ? videoTrack.mimeType : "")
				.put("video_mime_type", videoTrack != null ? videoTrack.codecs : "")
				.put("audio_mime_type", audioTrack != null ? audioTrack.codecs : "")
				.put("width", videoTrack != null ? String.valueOf(videoTrack.width) : "" )
				.put("height", videoTrack != null ? String.valueOf(videoTrack.height) : "")
				.put("frame_rate", videoTrack != null ? String.valueOf(videoTrack.frameRate) : "")
				.put("rotation", videoTrack != null ? String.valueOf(videoTrack.rotation) : "")
				.put("color_space", ((videoTrack != null && videoTrack.colorInfo != null) ? String.valueOf(videoTrack.colorInfo.colorSpace) : ""))
				.put("color_range", ((videoTrack != null && videoTrack.colorInfo != null) ? String.valueOf(videoTrack.colorInfo.colorRange) : ""))
				.put("color_transfer", ((videoTrack != null && videoTrack.colorInfo != null) ? String.valueOf(videoTrack.colorInfo.colorTransfer) : ""))
				.put("sample_rate", audioTrack != null ? String.valueOf(audioTrack.sampleRate) : "")
				.put("channel_count", audioTrack != null ? String.valueOf(audioTrack.channelCount) : "")
				.put("pcm_encoding", audioTrack != null ? String.valueOf(audioTrack.maxInputSize) : "")
				.put("language", audioTrack != null ? audioTrack.tag : "")
				
				.put("moov_end_position", (videoTrack != null ? String.valueOf(videoTrack.bitrate) : audioTrack != null ? String.valueOf(audioTrack.bitrate) : ""))
				.put("first_sample_start_offset", (videoTrack != null ? String.valueOf(videoTrack.peakBitrate) : audioTrack != null ? String.valueOf(audioTrack.peakBitrate) : ""))
				.put("last_sample_end_offset", (videoTrack != null ? String.valueOf(videoTrack.averageBitrate) : audioTrack != null ? String.valueOf(audioTrack.averageBitrate) : ""))
				
				.put("video_file_size", String.valueOf((sizePair != null ? sizePair.first : Integer.valueOf(-1))))
				.put("audio_file_size", String.valueOf((sizePair != null ? sizePair.second : Integer.valueOf(-1))))
				.put("is_network", String.valueOf(stats.isNetwork))
				.put("permission", String.valueOf(FileUtils.getPermission(context)))
				.put("elapsed_time", String.valueOf(TimeUtils.elapsed(stats.elapsedStart)))
				.put("curr_state", String.valueOf(currState))
				
				// ffmpeg probe results
				.put("ffmpeg_mime_type", (probeResult != null ? probeResult.getMimeType() : ""))
				.put("ffmpeg_video_codec", (probeResult != null ? probeResult.getVideoCodec() : ""))
				.put("ffmpeg_audio_codec", (probeResult != null ? probeResult.getAudioCodec() : ""))
				.put("ffmpeg_file_size", (probeResult != null ? probeResult.getFileSize() : ""))
				.put("ffmpeg_duration", (probeResult != null ? probeResult.getDuration() : ""))
				
				.put("media_source", params.mediaSource)
				.put("brand", brand)
				// encrypt	
				.put("is_encrypt", (enIndex != null ? "1" : "0"))
				.put("encrypt_video_len", (enIndex != null ? String.valueOf(enIndex.getVideoLen()) : "0"))
				.put("encrypt_encrypt_len", (enIndex != null ? String.valueOf(enIndex.getEncryptVideoLen()) : "0"))
				.put("encrypt_audio_len", (enIndex != null ? String.valueOf(enIndex.getAudioAddLen()) : "0"))
				.put("encrypt_thumb_len", (enIndex != null ? String.valueOf(enIndex.getThumbnailAddLen()) : "0"))
				.put("encrypt_app_version", (enIndex != null ? String.valueOf(enIndex.getAppVersion()) : ""))
				.put("encrypt_app_channel", (enIndex != null ? String.valueOf(enIndex.getAppChannel()) : ""))
				.put("encrypt_app_name", (enIndex != null ? String.valueOf(enIndex.getAppName()) : ""))
				.put("encrypt_video_source", (enIndex != null ? String.valueOf(enIndex.getVideoSource()) : ""))
				.put("encrypt_video_id", (enIndex != null ? String.valueOf(enIndex.getVideoId()) : ""))
				.put("encrypt_time", (enIndex != null ? String.valueOf(enIndex.getEncryptTime()) : ""))
				.put("encrypt_verify_succ", (enIndex != null ? String.valueOf(enIndex.isVerifySuccess()) : ""))
				.put("encrypt_ver_fit", (enIndex != null ? String.valueOf(enIndex.isDecryptVersionFit()) : ""))
				.put("encrypt_version", (enIndex != null ? String.valueOf(enIndex.getEncryptVersion()) : ""))
				.put("encrypt_error_code", (enIndex != null ? String.valueOf(enIndex.getErrorCode()) : "0"))

				.put("protocol", params.protocol)
				
				.put("video_decode_name", (videoTrack != null ? videoTrack.roleTag : "") )
				.put("video_decode_type", (videoTrack != null ? videoTrack.sampleInfo : "") )
				.put("video_decode_mode", String.valueOf(videoTrack != null ? videoTrack.channelLayout : -1) )
				
				.put("audio_decode_mode", String.valueOf(audioTrack != null ? audioTrack.channelLayout : -1) )
				.put("audio_decode_name", (audioTrack != null ? audioTrack.roleTag : "") )
				.put("audio_decode_type", (audioTrack != null ? audioTrack.sampleInfo : "") )
				.put("moov_size", String.valueOf(stats.moovSize))
				.put("encrypt_header_tag", String.valueOf(stats.encryptHeaderTag))
				.put("play_session_id", params.playSessionId)
				.put("ffmpeg_status", String.valueOf(params.ffmpegStatus))
				.put("start_count", String.valueOf(PlayerStats.startCount))
				
				.put("track_elst", elstBuilder.toString())
				.put("au_t3", String.valueOf(stats.auTrack3))
				.put("ffmpeg_parse_time", stats.ffmpegParseTime)
				.put("ffmpeg_parse_error", stats.ffmpegParseError)
				.put("ffmpeg_snifsucc", String.valueOf(stats.ffmpegSnifSuccess))
				.put("hwcodec_init_error", PathUtils.isNullOrEmpty(stats.hwCodecInitError) ? "" : stats.hwCodecInitError)
				.put("codec_advance_init", String.valueOf(stats.codecAdvanceInit))
				.putAll(event.extraParams);
		// Hands the filled editor to apply; the method does nothing with it afterward.
		event2.apply();
	}
	
	/**
	 * Builds and sends the play_error event from the snapshot. Unlike sendPlayEndEvent, it does
	 * not change stats.playTime and sends no track_elst or encrypt_error_code field. It reports
	 * stats.what, extra, errCode and msg alongside the shared format and encrypt fields.
	 */
	public static void sendPlayErrorEvent(final MediaParams.MediaItem params, final PlayEvent.PlayEventInfo event, final PlayStats stats, final int coreType, final Context context,
			final TrackDescriptor videoTrack, final TrackDescriptor audioTrack, final long duration, final long currentPos, String brand, final ProbeResult probeResult, final int currState,
			final String errorMsg) {
		final Pair<String, String> urls = FileUtils.getUrlPair(params.urls, params.onlyAudio);
		Pair<String, String> suffixs = FileUtils.getSuffixPair(params.urls, params.onlyAudio);
		// Same local-versus-network size choice as in sendPlayEndEvent: a real file size pair for
		// local playback, or (stats.fileSize, 0) for network playback.
		Pair<Integer, Integer> sizePair = null;
		if(stats.isNetwork == false) {
			sizePair = FileUtils.getFileSizePair(params.urls, params.onlyAudio);
		}else {
			sizePair = Pair.create(stats.fileSize, 0);
		}

		// The error text is appended to video_decode_type. For example, sampleInfo "hw" with
		// errorMsg "timeout" gives "hwtimeout", and with no video track the field is just
		// "timeout".
		final String msgTail = (errorMsg != null ? errorMsg : "");
		// encrypt
		EncryptIndex enIndex = null;
		// The encryption index is fetched only for a single URL, as in the other events.
		if(params.urls.length == 1) {
			enIndex = FileUtils.getEncryptIndex(params, context);
		}

		// Field values follow the same null fallbacks as the end event. extraParams are merged
		// last.
		PrefsEditor event2 =
				ServiceLocator.getService("play_error")
						.put("type", event.type)
						.put("from" , event.from)
						.put("referer" , event.referer)
						.put("duration" , String.valueOf(duration))
						.put("position" , String.valueOf(currentPos))
						.put("start_pos" , String.valueOf(params.startPosition))
						.put("what", String.valueOf(stats.what))
						.put("extra", String.valueOf(stats.extra))
						.put("err_code", String.valueOf(stats.errCode))
						.put("msg", stats.msg)
						.put("video_suffix" , (suffixs != null ? suffixs.first : ""))
						.put("audio_suffix" , (suffixs != null ? suffixs.second : ""))
						.put("video_url" , (urls != null ? urls.first : ""))
						.put("audio_url" , (urls != null ? urls.second : ""))
						.put("core_type", String.valueOf(coreType))
						.put("t1", String.valueOf(stats.t1))
						.put("t2", String.valueOf(stats.t2))
						.put("t3", String.valueOf(stats.t3))

						.put("scheme", stats.scheme)

						.put("bitrate", videoTrack != null ? String.valueOf(videoTrack.bitrate) : "")
						.put("container_mime_type", videoTrack != null ? videoTrack.mimeType : "")
						.put("video_mime_type", videoTrack != null ? videoTrack.codecs : "")
						.put("audio_mime_type", audioTrack != null ? audioTrack.codecs : "")
						.put("width", videoTrack != null ? String.valueOf(videoTrack.width) : "" )
						.put("height", videoTrack != null ? String.valueOf(videoTrack.height) : "")
						.put("frame_rate", videoTrack != null ? String.valueOf(videoTrack.frameRate) : "")
						.put("rotation", videoTrack != null ? String.valueOf(videoTrack.rotation) : "")
						.put("color_space", ((videoTrack != null && videoTrack.colorInfo != null) ? String.valueOf(videoTrack.colorInfo.colorSpace) : ""))
						.put("color_range", ((videoTrack != null && videoTrack.colorInfo != null) ? String.valueOf(videoTrack.colorInfo.colorRange) : ""))
						.put("color_transfer", ((videoTrack != null && videoTrack.colorInfo != null) ? String.valueOf(videoTrack.colorInfo.colorTransfer) : ""))
						.put("sample_rate", audioTrack != null ? String.valueOf(audioTrack.sampleRate) : "")
						.put("channel_count", audioTrack != null ? String.valueOf(audioTrack.channelCount) : "")
						.put("pcm_encoding", audioTrack != null ? String.valueOf(audioTrack.maxInputSize) : "")
						.put("language", audioTrack != null ? audioTrack.tag : "")
						.put("permission", String.valueOf(FileUtils.getPermission(context)))

						.put("video_decode_name", (videoTrack != null ? videoTrack.roleTag : "") )
						.put("video_decode_type", (videoTrack != null ? (videoTrack.sampleInfo + msgTail) : msgTail) )
						.put("video_decode_mode", String.valueOf(videoTrack != null ? videoTrack.channelLayout : -1) )

						.put("audio_decode_mode", String.valueOf(audioTrack != null ? audioTrack.channelLayout : -1) )
						.put("audio_decode_name", (audioTrack != null ? audioTrack.roleTag : "") )
						.put("audio_decode_type", (audioTrack != null ? audioTrack.sampleInfo : "") )

						.put("moov_end_position", (videoTrack != null ? String.valueOf(videoTrack.bitrate) : audioTrack != null ? String.valueOf(audioTrack.bitrate) : ""))
						.put("first_sample_start_offset", (videoTrack != null ? String.valueOf(videoTrack.peakBitrate) : audioTrack != null ? String.valueOf(audioTrack.peakBitrate) : ""))
						.put("last_sample_end_offset", (videoTrack != null ? String.valueOf(videoTrack.averageBitrate) : audioTrack != null ? String.valueOf(audioTrack.averageBitrate) : ""))

						.put("video_file_size", String.valueOf((sizePair != null ? sizePair.first : Integer.valueOf(-1))))
						.put("audio_file_size", String.valueOf((sizePair != null ? sizePair.second : Integer.valueOf(-1))))
						.put("is_network", String.valueOf(stats.isNetwork))
						.put("elapsed_time", String.valueOf(TimeUtils.elapsed(stats.elapsedStart)))
						.put("curr_state", String.valueOf(currState))

						// ffmpeg probe results
						.put("ffmpeg_mime_type", (probeResult != null ? probeResult.getMimeType() : ""))
						.put("ffmpeg_video_codec", (probeResult != null ? probeResult.getVideoCodec() : ""))
						.put("ffmpeg_audio_codec", (probeResult != null ? probeResult.getAudioCodec() : ""))
						.put("ffmpeg_file_size", (probeResult != null ? probeResult.getFileSize() : ""))
						.put("ffmpeg_duration", (probeResult != null ? probeResult.getDuration() : ""))

						.put("media_source", params.mediaSource)
						.put("brand", brand)
						// encrypt
						.put("is_encrypt", (enIndex != null ? "1" : "0"))
						.put("encrypt_video_len", (enIndex != null ? String.valueOf(enIndex.getVideoLen()) : "0"))
						.put("encrypt_encrypt_len", (enIndex != null ? String.valueOf(enIndex.getEncryptVideoLen()) : "0"))
						.put("encrypt_audio_len", (enIndex != null ? String.valueOf(enIndex.getAudioAddLen()) : "0"))
						.put("encrypt_thumb_len", (enIndex != null ? String.valueOf(enIndex.getThumbnailAddLen()) : "0"))
						.put("encrypt_app_version", (enIndex != null ? String.valueOf(enIndex.getAppVersion()) : ""))
						.put("encrypt_app_channel", (enIndex != null ? String.valueOf(enIndex.getAppChannel()) : ""))
						.put("encrypt_app_name", (enIndex != null ? String.valueOf(enIndex.getAppName()) : ""))
						.put("encrypt_video_source", (enIndex != null ? String.valueOf(enIndex.getVideoSource()) : ""))
						.put("encrypt_video_id", (enIndex != null ? String.valueOf(enIndex.getVideoId()) : ""))
						.put("encrypt_time", (enIndex != null ? String.valueOf(enIndex.getEncryptTime()) : ""))
						.put("encrypt_verify_succ", (enIndex != null ? String.valueOf(enIndex.isVerifySuccess()) : ""))
						.put("encrypt_ver_fit", (enIndex != null ? String.valueOf(enIndex.isDecryptVersionFit()) : ""))
						.put("encrypt_version", (enIndex != null ? String.valueOf(enIndex.getEncryptVersion()) : ""))

						.put("protocol", params.protocol)
						.put("moov_size", String.valueOf(stats.moovSize))
						.put("encrypt_header_tag", String.valueOf(stats.encryptHeaderTag))
						.put("play_session_id", params.playSessionId)
						.put("ffmpeg_status", String.valueOf(params.ffmpegStatus))
						.put("start_count", String.valueOf(PlayerStats.startCount))
						.putAll(event.extraParams);
		// Hands the error editor to apply; the method does nothing with it afterward.
		event2.apply();
	}
	
	/**
	 * Builds and sends the play_start event. Its side effect is to set playSessionId and
	 * ffmpegStatus on params, which the end, error and success events later read from the same
	 * MediaItem. stats may be null here.
	 */
	public static void sendPlayStartEvent(final MediaParams.MediaItem params, final PlayEvent.PlayEventInfo event, final PlayStats stats, final int coreType, final Context context,
			final long initTime) {
		
		// Uses the index already stored on params instead of calling FileUtils.getEncryptIndex,
		// and uses it whatever the number of URLs.
		EncryptIndex encryptIndex = params.encryptIndex;
		final Pair<String, String> urls = FileUtils.getUrlPair(params.urls, params.onlyAudio);
		Pair<String, String> suffixs = FileUtils.getSuffixPair(params.urls, params.onlyAudio);
		// File sizes always come from FileUtils here, because this method has no network branch
		// and does not rely on stats.
		Pair<Integer, Integer> sizePair = FileUtils.getFileSizePair(params.urls, params.onlyAudio);
		// The session id is stored on the shared MediaItem so that every later event for this item
		// reports the same play_session_id.
		params.playSessionId = FileUtils.getPlaySessionId(context, params);
		// Recorded as 1 or 0 on params and reported by all four events.
		params.ffmpegStatus = DeviceUtils.isFfmpegEnabled() ? 1 : 0;
		// When the first lookup returns null or an empty string, the id is requested once more,
		// and that result is kept whatever it is.
		if(PathUtils.isNullOrEmpty(params.playSessionId)) {
			params.playSessionId = FileUtils.getPlaySessionId(context, params);
		}

		// duration here comes from the event itself, not from the player, and t0 carries the
		// initTime measured in reportPlayStart.
		PrefsEditor event2 = 
				ServiceLocator.getService("play_start")
				.put("type", event.type)
				.put("from" , event.from)
				.put("referer" , event.referer)
				.put("duration" , String.valueOf(event.duration))
				.put("start_pos" , String.valueOf(params.startPosition))
				.put("video_suffix" , (suffixs != null ? suffixs.first : ""))
				.put("audio_suffix" , (suffixs != null ? suffixs.second : ""))
				.put("video_url" , (urls != null ? urls.first : ""))
				.put("audio_url" , (urls != null ? urls.second : ""))
				.put("core_type", String.valueOf(coreType))
				.put("t0", String.valueOf(initTime))
				.put("media_source", params.mediaSource)
				// encrypt
				.put("is_encrypt", (encryptIndex != null ? "1" : "0"))
				.put("encrypt_video_len", (encryptIndex != null ? String.valueOf(encryptIndex.getVideoLen()) : "0"))
				.put("encrypt_encrypt_len", (encryptIndex != null ? String.valueOf(encryptIndex.getEncryptVideoLen()) : "0"))
				.put("encrypt_audio_len", (encryptIndex != null ? String.valueOf(encryptIndex.getAudioAddLen()) : "0"))
				.put("encrypt_thumb_len", (encryptIndex != null ? String.valueOf(encryptIndex.getThumbnailAddLen()) : "0"))
				.put("encrypt_app_version", (encryptIndex != null ? String.valueOf(encryptIndex.getAppVersion()) : ""))
				.put("encrypt_app_channel", (encryptIndex != null ? String.valueOf(encryptIndex.getAppChannel()) : ""))
				.put("encrypt_app_name", (encryptIndex != null ? String.valueOf(encryptIndex.getAppName()) : ""))
				.put("encrypt_video_source", (encryptIndex != null ? String.valueOf(encryptIndex.getVideoSource()) : ""))
				.put("encrypt_video_id", (encryptIndex != null ? String.valueOf(encryptIndex.getVideoId()) : ""))
				.put("encrypt_time", (encryptIndex != null ? String.valueOf(encryptIndex.getEncryptTime()) : ""))
				.put("encrypt_verify_succ", (encryptIndex != null ? String.valueOf(encryptIndex.isVerifySuccess()) : ""))
				.put("encrypt_ver_fit", (encryptIndex != null ? String.valueOf(encryptIndex.isDecryptVersionFit()) : ""))
				.put("encrypt_version", (encryptIndex != null ? String.valueOf(encryptIndex.getEncryptVersion()) : ""))
				.put("protocol", params.protocol)
				.put("video_file_size", String.valueOf((sizePair != null ? sizePair.first : Integer.valueOf(-1))))
				.put("audio_file_size", String.valueOf((sizePair != null ? sizePair.second : Integer.valueOf(-1))))
				.put("t_make", stats != null ? String.valueOf(stats.makedTime) : "")
				.put("play_session_id", params.playSessionId)
				.put("ffmpeg_status", String.valueOf(params.ffmpegStatus))
				.put("start_count", String.valueOf(PlayerStats.startCount))
				.putAll(event.extraParams);
		// Hands the start editor to apply; the method does nothing with it afterward.
		event2.apply();
	}

	/**
	 * Builds and sends the play_succ event. Beyond the shared fields, it adds audio and subtitle
	 * track counts, subtitle names, up to 512 bytes read from the video URL for one header tag
	 * value, and hardware_enable.
	 */
	public static void sendPlaySuccessEvent(final MediaParams.MediaItem params, final PlayEvent.PlayEventInfo event, final PlayStats stats, final int coreType, final Context context,
			final TrackDescriptor videoTrack, final TrackDescriptor audioTrack, final TrackGroup2 trackItems, final long duration, final long currentPos, String brand) {
		
		final Pair<String, String> urls = FileUtils.getUrlPair(params.urls, params.onlyAudio);
		Pair<String, String> suffixs = FileUtils.getSuffixPair(params.urls, params.onlyAudio);
		// -1 means no track info or no extra items; otherwise this is the size of extraItems, and
		// 0 is a real count.
		final int audioTracNum = (trackItems != null && trackItems.extraItems != null ?  trackItems.extraItems.size(): -1);
		String subtitleMimeType = "";
		// subtitleTrackNum stays -1 and the names stay "" when trackItems or its items list is
		// null.
		int subtitleTrackNum = -1;
		if(trackItems != null && trackItems.items != null) {
			subtitleTrackNum = trackItems.items.size();
			StringBuilder builder = new StringBuilder();
			// Each name is followed by a semicolon. For example, items named en and fr give
			// "en;fr;" with a count of 2.
			for(TrackItem item : trackItems.items) {
				builder.append(item.name).append(";");
			}
			subtitleMimeType = builder.toString();
		}
		
		// encrypt
		EncryptIndex enIndex = null;
		// The encryption index is looked up only when there is exactly one URL.
		if(params.urls.length == 1) {
			enIndex = FileUtils.getEncryptIndex(params, context);
		}
		
		Pair<Integer, Integer> sizePair = null;
		// Same local-versus-network size choice as the end and error events.
		if(stats.isNetwork == false) {
			sizePair = FileUtils.getFileSizePair(params.urls, params.onlyAudio);
		}else {
			sizePair = Pair.create(stats.fileSize, 0);
		}
		String videoFileTailer = "";
		// Only when encryptHeaderTag equals 2 and a URL pair exists is the video URL read through
		// DeviceInfo.readHead with length 512. In every other case video_file_tailer is sent
		// empty.
		if(stats.encryptHeaderTag == 2 && urls != null) {
			videoFileTailer = DeviceInfo.readHead(urls.first, 512);
		}
		// Same per-track type:durations_mediaTimes_hasBFrame; format as the end event, and empty
		// when stats has no track metadata.
		StringBuilder elstBuilder = new StringBuilder();
		if(stats.trackMetadatas != null && !stats.trackMetadatas.isEmpty()) {
			for(TrackMetadata track : stats.trackMetadatas) {
				elstBuilder.append(track.type).append(":");
				elstBuilder.append(ListUtils.arrayToString(track.editListDurations)).append("_")
				.append(ListUtils.arrayToString(track.editListMediaTimes)).append("_")
				.append(track.hasBFrame).append(";");
			}
		}

		// Field values follow the same null fallbacks as the other events, and extraParams are
		// merged after the fixed keys.
		PrefsEditor event2 =
				ServiceLocator.getService("play_succ")
				.put("type", event.type)
				.put("from" , event.from)
				.put("referer" , event.referer)
				.put("duration" , String.valueOf(duration))
				.put("position" , String.valueOf(currentPos))
				.put("start_pos" , String.valueOf(params.startPosition))
				.put("video_suffix" , (suffixs != null ? suffixs.first : ""))
				.put("audio_suffix" , (suffixs != null ? suffixs.second : ""))
				.put("video_url" , (urls != null ? urls.first : ""))
				.put("audio_url" , (urls != null ? urls.second : ""))
				.put("core_type", String.valueOf(coreType))
				.put("t_start", String.valueOf(stats.tStart))
				.put("t1", String.valueOf(stats.t1))
				.put("t2", String.valueOf(stats.t2))
				.put("t3", String.valueOf(stats.t3))
				
				.put("scheme", stats.scheme)
				
				.put("bitrate", videoTrack != null ? String.valueOf(videoTrack.bitrate) : "")
				.put("container_mime_type", videoTrack != null ? videoTrack.mimeType : "")
				.put("video_mime_type", videoTrack != null ? videoTrack.codecs : "")
				.put("audio_mime_type", audioTrack != null ? audioTrack.codecs : "")
				
				.put("subtitle_mime_type", subtitleMimeType)
				
				.put("width", videoTrack != null ? String.valueOf(videoTrack.width) : "" )
				.put("height", videoTrack != null ? String.valueOf(videoTrack.height) : "")
				.put("frame_rate", videoTrack != null ? String.valueOf(videoTrack.frameRate) : "")
				.put("rotation", videoTrack != null ? String.valueOf(videoTrack.rotation) : "")
				.put("color_space", (videoTrack != null && videoTrack.colorInfo != null)? String.valueOf(videoTrack.colorInfo.colorSpace) : "")
				.put("color_range", (videoTrack != null && videoTrack.colorInfo != null)? String.valueOf(videoTrack.colorInfo.colorRange) : "")
				.put("color_transfer", (videoTrack != null && videoTrack.colorInfo != null)? String.valueOf(videoTrack.colorInfo.colorTransfer) : "")
				.put("sample_rate", audioTrack != null ? String.valueOf(audioTrack.sampleRate) : "")
				.put("channel_count", audioTrack != null ? String.valueOf(audioTrack.channelCount) : "")
				.put("pcm_encoding", audioTrack != null ? String.valueOf(audioTrack.maxInputSize) : "")
				.put("language", audioTrack != null ? audioTrack.tag : "")
				
				.put("video_decode_name", (videoTrack != null ? videoTrack.roleTag : "") )
				.put("video_decode_type", (videoTrack != null ? videoTrack.sampleInfo : "") )
				.put("video_decode_mode", String.valueOf(videoTrack != null ? videoTrack.channelLayout : -1) )
				
				.put("audio_decode_mode", String.valueOf(audioTrack != null ? audioTrack.channelLayout : -1) )
				.put("audio_decode_name", (audioTrack != null ? audioTrack.roleTag : "") )
				.put("audio_decode_type", (audioTrack != null ? audioTrack.sampleInfo : "") )
				.put("media_source", params.mediaSource)
				.put("audio_track_num", String.valueOf(audioTracNum))
				// encrypt
				.put("is_encrypt", (enIndex != null ? "1" : "0"))
				.put("encrypt_video_len", (enIndex != null ? String.valueOf(enIndex.getVideoLen()) : "0"))
				.put("encrypt_encrypt_len", (enIndex != null ? String.valueOf(enIndex.getEncryptVideoLen()) : "0"))
				.put("encrypt_audio_len", (enIndex != null ? String.valueOf(enIndex.getAudioAddLen()) : "0"))
				.put("encrypt_thumb_len", (enIndex != null ? String.valueOf(enIndex.getThumbnailAddLen()) : "0"))
				.put("encrypt_app_version", (enIndex != null ? String.valueOf(enIndex.getAppVersion()) : ""))
				.put("encrypt_app_channel", (enIndex != null ? String.valueOf(enIndex.getAppChannel()) : ""))
				.put("encrypt_app_name", (enIndex != null ? String.valueOf(enIndex.getAppName()) : ""))
				.put("encrypt_video_source", (enIndex != null ? String.valueOf(enIndex.getVideoSource()) : ""))
				.put("encrypt_video_id", (enIndex != null ? String.valueOf(enIndex.getVideoId()) : ""))
				.put("encrypt_time", (enIndex != null ? String.valueOf(enIndex.getEncryptTime()) : ""))
				.put("encrypt_verify_succ", (enIndex != null ? String.valueOf(enIndex.isVerifySuccess()) : ""))
				.put("encrypt_ver_fit", (enIndex != null ? String.valueOf(enIndex.isDecryptVersionFit()) : ""))
				.put("encrypt_version", (enIndex != null ? String.valueOf(enIndex.getEncryptVersion()) : ""))
				.put("protocol", params.protocol)
				.put("video_file_size", String.valueOf((sizePair != null ? sizePair.first : Integer.valueOf(-1))))
				.put("audio_file_size", String.valueOf((sizePair != null ? sizePair.second : Integer.valueOf(-1))))
				.put("subtitle_track_num", String.valueOf(subtitleTrackNum))
				.put("moov_size", String.valueOf(stats.moovSize))
				.put("brand", brand)
				.put("encrypt_header_tag", String.valueOf(stats.encryptHeaderTag))
				.put("video_file_tailer", videoFileTailer)
				.put("hit_model", stats.hitModel)
				.put("hardware_enable", String.valueOf(stats.hardwareEnable))
				.put("ffmpeg_snifsucc", String.valueOf(stats.ffmpegSnifSuccess))
				.put("play_session_id", params.playSessionId)
				.put("ffmpeg_status", String.valueOf(params.ffmpegStatus))
				.put("start_count", String.valueOf(PlayerStats.startCount))
				.put("track_elst", elstBuilder.toString())
				.put("codec_advance_init", String.valueOf(stats.codecAdvanceInit))
				.putAll(event.extraParams);
		// Hands the success editor to apply; the method does nothing with it afterward.
		event2.apply();
	}

}
