package com.raldebex.md.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A file or folder left out of the library. pathType follows IgnorePathConfig's types (0 video
 * file, 1 video folder, 2 audio file, 3 audio folder).
 */
@Entity(tableName = "ignore_path")
data class IgnorePath(
    @PrimaryKey @ColumnInfo(name = "path") var path: String,
    @ColumnInfo(name = "path_type") var pathType: Int,
    @ColumnInfo(name = "add_date") var addDate: Long = System.currentTimeMillis()
)
