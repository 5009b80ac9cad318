package com.raldebex.md.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * One file in one playlist. videoId holds audio ids too (see PlaylistDao).
 */
@Entity(
    tableName = "playlist_video_cross_ref",
    primaryKeys = ["playlistId", "videoId"],
    foreignKeys = [ForeignKey(
        entity = Playlist::class, parentColumns = ["id"], childColumns = ["playlistId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index("playlistId"), Index("videoId")]
)
data class PlaylistCrossRef(
    @ColumnInfo(name = "playlistId") var playlistId: String,
    @ColumnInfo(name = "videoId") var videoId: String,
    @ColumnInfo(name = "addDate") var addDate: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "playOrder") var playOrder: Int = 0
) {
    /** For Java callers that pass Kotlin's default-argument mask: a set bit takes the default. */
    constructor(playlistId: String, videoId: String, addDate: Long, playOrder: Int, mask: Int, marker: Any?) :
        this(playlistId, videoId) {
        if (mask and 4 == 0) this.addDate = addDate
        if (mask and 8 == 0) this.playOrder = playOrder
    }
}
