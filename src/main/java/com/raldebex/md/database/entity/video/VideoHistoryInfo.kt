package com.raldebex.md.database.entity.video

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Where a video was left and the player settings it was played with. A disabled row is kept but
 * hidden from the history list.
 */
@Entity(tableName = "video_history_info")
data class VideoHistoryInfo @JvmOverloads constructor(
    @PrimaryKey @ColumnInfo(name = "videoId") var videoId: String,
    @ColumnInfo(name = "current_pos") var currentPos: Long = 0L,
    @ColumnInfo(name = "play_time") var playTime: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "subbtitle_path") var subbtitlePath: String? = null,
    @ColumnInfo(name = "subbtitle_offset") var subbtitleOffset: Long? = null,
    @ColumnInfo(name = "subbtitle_text_size") var subbtitleTextSize: Int? = null,
    @ColumnInfo(name = "subttitle_color") var subttitleColor: Int? = null,
    @ColumnInfo(name = "video_mode") var videoMode: Int? = null,
    @ColumnInfo(name = "decoder_type") var decoderType: Int? = null,
    @ColumnInfo(name = "select_subtitle_id_or_path") var selectSubtitleIdOrPath: String? = null,
    @ColumnInfo(name = "audio_track_id") var audioTrackId: String? = null,
    @ColumnInfo(name = "position_key_value") var positionKeyValue: String? = null,
    @get:JvmName("isEnable") @ColumnInfo(name = "is_enable") var enable: Boolean = true
) {
    /** For Java callers that pass Kotlin's default-argument mask: a set bit takes the default. */
    constructor(
        videoId: String, currentPos: Long, playTime: Long, subbtitlePath: String?, subbtitleOffset: Long?,
        subbtitleTextSize: Int?, subttitleColor: Int?, videoMode: Int?, decoderType: Int?,
        selectSubtitleIdOrPath: String?, audioTrackId: String?, positionKeyValue: String?, enable: Boolean,
        mask: Int, marker: Any?
    ) : this(
        videoId, currentPos, if (mask and 4 == 0) playTime else System.currentTimeMillis(), subbtitlePath,
        subbtitleOffset, subbtitleTextSize, subttitleColor, videoMode, decoderType, selectSubtitleIdOrPath,
        audioTrackId, positionKeyValue, if (mask and 4096 == 0) enable else true
    )

    // The accessor call forms of the player screens (the JVM names stay the properties').
    @JvmName("currentPosOf")
    fun getCurrentPos(): Long = currentPos

    @JvmName("subbtitleOffsetOf")
    fun getSubbtitleOffset(): Long? = subbtitleOffset
}
