package com.raldebex.md.database.entity.audio

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/** An audio made from a video by the MP3 converter; removed with its audio row. */
@Entity(
    tableName = "mp3_convert_info",
    foreignKeys = [ForeignKey(
        entity = AudioInfo::class, parentColumns = ["id"], childColumns = ["audioId"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class Mp3ConvertInfo(
    @ColumnInfo(name = "videoId") var videoId: String,
    @PrimaryKey @ColumnInfo(name = "audioId") var audioId: String,
    @ColumnInfo(name = "addDate") var addDate: Long = System.currentTimeMillis()
)
