/*
 * Declares the Room database at schema version 5 that holds download records, per-task thread
 * progress, cache spans, JSON index data and BitTorrent resume data. getInstance builds one
 * instance per database path and keeps it in a map. It registers four migrations that step a
 * database from version 1 up to 5. Three of those migrations wrap their SQL in try/catch and only
 * log a failure instead of throwing. The 3-to-4 migration rebuilds DbTaskThread with a new primary
 * key. It stages the old rows in a JSON backup file so they survive if the migration stops partway
 * and is run again.
 */
package com.raldebex.dl.db

import android.database.Cursor
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.context.CommonEnv
import app.download3.CacheSpanDao
import app.download3.CacheSpanEntity
import app.download3.DbDownloadInfo
import app.download3.DbDownloadInfoDao
import app.download3.DbTaskThread
import app.download3.JsonIndexParser
import app.download3.MetadataInfoDao
import app.download3.ResumeData
import app.download3.ResumeDataDao
import app.download3.TaskThreadDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.PLog
import storage.FileOps
import util.GsonUtils
import java.io.File

/**
 * 数据库辅助
 */
@Database(
    entities = [
        CacheSpanEntity::class, DbTaskThread::class, JsonIndexParser::class,
        DbDownloadInfo::class, ResumeData::class,
    ], version = 5
)
/**
 * Room generates the implementation; the entity list and version must agree with what the
 * migrations produce, since Room checks the migrated schema.
 */
abstract class DownloadDatabase : RoomDatabase() {

    abstract fun taskThreadDao(): TaskThreadDao
    abstract fun cacheDlSpanDao(): CacheSpanDao

    /** 索引表 */
    abstract fun metadataInfoDao(): MetadataInfoDao

    abstract fun dbBtResumeDataDao(): ResumeDataDao

    /** 下载表 */
    abstract fun downloadInfoDao(): DbDownloadInfoDao

    /**
     * dbMap is read and written only inside the synchronized getInstance.
     */
    companion object {
        // 缓存数据库映射,避免重复相同的db反复初始化
        private val dbMap = HashMap<String, DownloadDatabase>()
        /**
         * Adds a nullable download_source column; an error is logged and the migration still
         * completes.
         */
        private val migrate_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `download_source` TEXT")
                } catch (e: Exception) {
                    PLog.warnThrowable("DownloadDatabase", "migrate_1_2 error", e)
                }
            }
        }

        private val migrate_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `referrer` TEXT")

                    // DbBtResumeData is dropped and recreated, so any resume data stored before
                    // version 3 is discarded.
                    database.execSQL("DROP TABLE IF EXISTS DbBtResumeData")
                    val sql =
                        "CREATE TABLE IF NOT EXISTS DbBtResumeData (`task_key` TEXT NOT NULL, `resume_data` BLOB NOT NULL, PRIMARY KEY(`task_key`))"
                    database.execSQL(sql)
                } catch (e: Exception) {
                    PLog.warnThrowable("DownloadDatabase", "migrate_2_3 error", e)
                }
            }
        }

        private val migrate_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 保存旧 DbTaskThread 数据并迁移到新schema
                val list = ArrayList<DbTaskThread>()
                val context = CommonEnv.getContext()
                val externalFilesDir = context.filesDir
                if (!externalFilesDir.exists()) {
                    externalFilesDir.mkdirs()
                }

                val backupFile = File(externalFilesDir, "DbTaskThread.backup")

                // An existing backup means an earlier attempt already saved the rows and may have
                // dropped the old table, so the file, not the table, is the source.
                if (backupFile.exists()) {
                    // 如果备份文件存在,则从备份文件中读取数据
                    val json = backupFile.readText()
                    val parseJsonList = GsonUtils.parseJsonList(json, DbTaskThread::class.java)
                    list.addAll(parseJsonList)
                } else {
                    // 如果备份文件不存在,则保存DB数据到文件
                    var cursor: Cursor? = null
                    try {
                        cursor = database.query("SELECT * FROM DbTaskThread")
                        // (`task_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `length` INTEGER NOT NULL, `ready_len` INTEGER NOT NULL,`time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL
                        val taskKeyIndex = cursor.getColumnIndexOrThrow("task_key")
                        val positionIndex = cursor.getColumnIndexOrThrow("position")
                        val lengthIndex = cursor.getColumnIndexOrThrow("length")
                        val readyLenIndex = cursor.getColumnIndexOrThrow("ready_len")
                        val timeIndex = cursor.getColumnIndexOrThrow("time")
                        val retryCountIndex = cursor.getColumnIndexOrThrow("retry_count")
                        while (cursor.moveToNext()) {
                            val key = cursor.getString(taskKeyIndex)
                            val position = cursor.getLong(positionIndex)
                            val length = cursor.getLong(lengthIndex)
                            val readyLen = cursor.getLong(readyLenIndex)
                            val time = cursor.getLong(timeIndex)
                            val retryCount = cursor.getInt(retryCountIndex)
                            // ext 迁移列默认为空
                            val item = DbTaskThread(
                                key, position, length, readyLen, time, retryCount, "", ""
                            )
                            // Each old row gets empty strings for ext_url and ext_filename, so it
                            // fits the new NOT NULL columns.
                            list.add(item)
                        }
                        cursor.close()
                    } catch (e: Throwable) {
                        // The cursor is closed and the error rethrown, which aborts the migration
                        // before the old table is dropped.
                        cursor?.close()
                        throw e
                    }

                    // 在删除旧表前同步执行文件写入操作
                    if (list.isNotEmpty()) {
                        run {
                            // 保存到文件
                            val jsonStr = GsonUtils.toJson(list)
                            // The backup is written before the DROP below, so rows can be
                            // recovered on a rerun if anything later fails; an empty table writes
                            // no backup.
                            backupFile.writeText(jsonStr)
                        }
                    }
                }

                // 清空旧表
                database.execSQL("DROP TABLE IF EXISTS DbTaskThread")

                // 创建新表结构
                val sql =
                    "CREATE TABLE IF NOT EXISTS `DbTaskThread` (`task_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `length` INTEGER NOT NULL, `ready_len` INTEGER NOT NULL, `time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `ext_url` TEXT NOT NULL, `ext_filename` TEXT NOT NULL, PRIMARY KEY(`task_key`, `position`, `ext_url`))"
                // With key (task_key, position, ext_url), one task can hold several rows at the
                // same position when ext_url differs.
                database.execSQL(sql)

                // 写入解析的数据到新表, 新字段取默认值
                if (list.isNotEmpty()) {
                    // 使用事务批量写入
                    try {
                        // One transaction covers all inserts. If any insert throws before
                        // setTransactionSuccessful, endTransaction rolls them all back.
                        database.beginTransaction()
                        val statement = database.compileStatement(
                            "INSERT OR REPLACE INTO `DbTaskThread` (`task_key`,`position`,`length`,`ready_len`,`time`,`retry_count`, `ext_url`, `ext_filename`) VALUES (?,?,?,?,?,?,?,?)"
                        )
                        for (item in list) {
                            statement.bindString(1, item.taskKey)
                            statement.bindLong(2, item.position)
                            statement.bindLong(3, item.length)
                            statement.bindLong(4, item.readyLen)
                            statement.bindLong(5, item.time)
                            statement.bindLong(6, item.retryCount.toLong())
                            statement.bindString(7, item.extUrl)
                            statement.bindString(8, item.extFilename)
                            // OR REPLACE makes a row whose key is already present overwrite the
                            // earlier one instead of failing.
                            statement.executeInsert()
                        }
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }

                // 迁移完成，清理备份文件
                if (backupFile.exists()) {
                    // The backup is deleted only after the inserts succeed; a throw earlier leaves
                    // it in place for the next attempt.
                    backupFile.delete()
                }
            }
        }

        private val migrate_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // 添加 limitBytesPerSec 字段，可空 INTEGER
                    database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `limit_bytes_per_sec` INTEGER")
                } catch (e: Exception) {
                    PLog.warnThrowable("DownloadDatabase", "migrate_4_5 error", e)
                }
            }
        }

        // 单例实现
        @Synchronized
        fun getInstance(cacheDir: File?): DownloadDatabase {
            // 使用标准Room初始化
            val dbName = if (cacheDir != null) {
                // 确保cacheDir目录存在并可用
                if (!cacheDir.exists()) {
                    // Only a missing directory is prepared; an existing one is used as is.
                    FileOps.prepare(cacheDir, CommonEnv.getContext())
                }

                val dbFile = File(cacheDir, "download_database")
                // A full path makes Room open the file inside cacheDir; with a null cacheDir, the
                // bare name goes to the app's default database directory.
                dbFile.path ?: "download_database"
            } else "download_database"

            // 单例模式，每个db缓存dir一个实例
            var db = dbMap[dbName]
            // Instances are cached by that name, so calls with the same cacheDir share one
            // database while different directories get separate ones.
            if (db == null) {
                // With all four migrations registered, Room upgrades a database at any version
                // from 1 to 4 step by step to 5.
                db = Room.databaseBuilder(CommonEnv.getContext(), DownloadDatabase::class.java, dbName).addMigrations(migrate_1_2, migrate_2_3, migrate_3_4, migrate_4_5).build()

                dbMap[dbName] = db
            }

            return db
        }
    }
}
