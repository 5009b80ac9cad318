package com.raldebex.md.database.entity.video

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A video marked as favourite in the old collection table (moved into a playlist since). */
@Entity(tableName = "video_collection_info")
data class VideoCollectionInfo(
    @PrimaryKey @ColumnInfo(name = "videoId") var videoId: String,
    @ColumnInfo(name = "collection_time") var collectionTime: Long = System.currentTimeMillis()
)
