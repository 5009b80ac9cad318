package com.raldebex.md.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.raldebex.md.database.entity.audio.AudioInfo
import com.raldebex.md.database.entity.video.VideoInfo
import java.util.UUID

/**
 * A playlist of videos (fileType 0) or audios (fileType 1). The files it holds are loaded into
 * videoList or audioList, not stored in this row.
 */
@Entity(tableName = "video_play_list")
data class Playlist(
    @PrimaryKey @ColumnInfo(name = "id") var id: String = UUID.randomUUID().toString(),
    @ColumnInfo(name = "name") var name: String = "",
    @ColumnInfo(name = "cover") var cover: String = "",
    @ColumnInfo(name = "dateAdd") var dateAdd: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "sortType") var sortType: Int = 0,
    @ColumnInfo(name = "is_desc") var isDesc: Boolean = false,
    @ColumnInfo(name = "last_play_video_id") var lastPlayVideoId: String? = null,
    @ColumnInfo(name = "file_type") var mediaType: Int? = 0,
    @ColumnInfo(name = "description") var description: String? = null
) {
    var fileType: Int?
        get() = mediaType
        set(value) {
            mediaType = value
        }

    // The accessor call forms of the screens (the JVM names stay the properties').
    @JvmName("lastPlayVideoIdOf")
    fun getLastPlayVideoId(): String? = lastPlayVideoId

    @JvmName("updateSortType")
    fun setSortType(sortType: Int) {
        this.sortType = sortType
    }

    @JvmName("updateDesc")
    fun setDesc(desc: Boolean) {
        isDesc = desc
    }

    @Ignore
    var videoList: List<VideoInfo>? = null

    @Ignore
    var audioList: List<AudioInfo>? = null
}
