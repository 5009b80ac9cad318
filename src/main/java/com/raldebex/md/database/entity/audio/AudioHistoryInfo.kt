package com.raldebex.md.database.entity.audio

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** When an audio was last played. */
@Entity(tableName = "audio_history_info")
data class AudioHistoryInfo(
    @PrimaryKey @ColumnInfo(name = "audioId") var audioId: String,
    @ColumnInfo(name = "play_time") var playTime: Long = System.currentTimeMillis()
)
