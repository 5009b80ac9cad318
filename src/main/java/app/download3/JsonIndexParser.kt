package app.download3

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

/**
 * What a server said about a link when it was last opened: file name, content type and length,
 * response headers. Keyed by task key (or the link itself).
 */
@Entity(tableName = "DbMetadataInfo")
@TypeConverters(DownloadConverters::class)
data class JsonIndexParser(
    @PrimaryKey @ColumnInfo(name = "key") var key: String,
    @ColumnInfo(name = "file_name") var fileName: String = "",
    @ColumnInfo(name = "content_length") var contentLength: Long = -1L,
    @ColumnInfo(name = "content_type") var contentType: String = "",
    @ColumnInfo(name = "headers") var headers: Map<String, String>? = null
)
