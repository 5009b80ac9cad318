package app.download3

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * One download thread's share of a task: the byte range it fetches (startOffset, length; -1 for
 * an unknown length), the bytes it has written so far and, for an attachment of the task (an
 * audio track), that attachment's link and file name.
 */
@Entity(tableName = "DbTaskThread", primaryKeys = ["task_key", "position", "ext_url"])
data class DbTaskThread(
    @ColumnInfo(name = "task_key") var taskKey: String,
    @ColumnInfo(name = "position") var startOffset: Long,
    @ColumnInfo(name = "length") var length: Long,
    @ColumnInfo(name = "ready_len") var readySize: Long = 0L,
    @ColumnInfo(name = "time") var lastSaveTime: Long = 0L,
    @ColumnInfo(name = "retry_count") var retryCount: Int = 0,
    @ColumnInfo(name = "ext_url") var url: String = "",
    @ColumnInfo(name = "ext_filename") var fileName: String = ""
) {
    // The same columns under the names the migration and the download thread read.
    val position: Long get() = startOffset
    val readyLen: Long get() = readySize
    val time: Long get() = lastSaveTime
    val extUrl: String get() = url
    val extFilename: String get() = fileName
    val downloadedSize: Long get() = startOffset
    val totalSize: Long get() = length
    val downloadedBytes: Long get() = readySize
    val threadName: String get() = "$taskKey-$startOffset"
}
