/*
 * Immutable row of the DbCacheDlSpan table that describes one cached span. It records which task
 * and file the span belongs to, where it sits in that file and in the task, its length and a time
 * value. Rows are identified by task key, file path and position in file, while equals and
 * hashCode compare all six fields. The nested Companion, reachable through EMPTY, builds an entity
 * from a CacheSpan.
 */
package app.download3;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import download.cache.CacheSpan;

import java.io.File;
import java.util.Objects;

/**
 * Two spans of the same task in the same file at the same offset cannot both be stored; under the
 * DAO's REPLACE rule, inserting the second removes the first.
 */
@Entity(tableName = "DbCacheDlSpan", primaryKeys = {
        "task_key",
        "file_path",
        "pos_in_file"
})
public final class CacheSpanEntity {

    // Shared Companion instance, used to call fromCacheSpan; it carries no field values.
    public static final Companion EMPTY = new Companion();

    @ColumnInfo(name = "task_key")
    public final String taskKey;

    @ColumnInfo(name = "file_path")
    public final String filePath;

    @ColumnInfo(name = "pos_in_file")
    public final long positionInFile;

    @ColumnInfo(name = "pos_in_task")
    public final long positionInTask;

    @ColumnInfo(name = "span_length")
    public final long spanLength;

    @ColumnInfo(name = "time")
    public final long time;

    // No-argument form that fills in empty strings and zeros.
    public CacheSpanEntity() {
        this("", "", 0L, 0L, 0L, 0L);
    }

    public CacheSpanEntity(String taskKey, String filePath, long positionInFile, long positionInTask, long spanLength, long time) {
        super();
        this.taskKey = taskKey;
        this.filePath = filePath;
        this.positionInFile = positionInFile;
        this.positionInTask = positionInTask;
        this.spanLength = spanLength;
        this.time = time;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final long getPositionInFile() {
        return this.positionInFile;
    }

    public final long getPositionInTask() {
        return this.positionInTask;
    }

    public final long getSpanLength() {
        return this.spanLength;
    }

    public final long getTime() {
        return this.time;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CacheSpanEntity) {
                CacheSpanEntity other = (CacheSpanEntity) o;
                // Compares every field, the non-key ones included, so two rows with the same
                // primary key but a different span length are not equal.
                if (Objects.equals(this.taskKey, other.taskKey) && Objects.equals(this.filePath, other.filePath) && this.positionInFile == other.positionInFile && this.positionInTask == other.positionInTask && this.spanLength == other.spanLength && this.time == other.time) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination, with a null string adding 0. Each long is
        // folded to an int by XOR of its high and low 32 bits, e.g. 2^32 + 5 folds to 1 ^ 5 = 4.
        int result = (this.taskKey != null ? this.taskKey.hashCode() : 0) * 31;
        result = (result + (this.filePath != null ? this.filePath.hashCode() : 0)) * 31;
        result = (result + (int) (this.positionInFile ^ this.positionInFile >>> 32)) * 31;
        result = (result + (int) (this.positionInTask ^ this.positionInTask >>> 32)) * 31;
        result = (result + (int) (this.spanLength ^ this.spanLength >>> 32)) * 31;
        return result + (int) (this.time ^ this.time >>> 32);
    }

    @Override
    public String toString() {
        return "DbCacheDlSpan(taskKey=" + this.taskKey + ", filePath=" + this.filePath + ", positionInFile=" + this.positionInFile + ", positionInTask=" + this.positionInTask + ", spanLength=" + this.spanLength + ", time=" + this.time + ")";
    }

    /**
     * easily to convert {@link CacheSpan} to {@link CacheSpanEntity}
     */
    public static final class Companion {
        public Companion() {
        }

        public final CacheSpanEntity fromCacheSpan(CacheSpan cacheSpan) {
            String key = cacheSpan.getKey();
            File file = cacheSpan.getFile();
            String absolutePath;
            // A span with no file, or whose absolute path is null, gets an empty string as its
            // file path, so the key column receives a string instead of null.
            if (file == null || (absolutePath = file.getAbsolutePath()) == null) {
                absolutePath = "";
            }
            // The span's key becomes taskKey; positions, length and time are copied one to one.
            return new CacheSpanEntity(key, absolutePath, cacheSpan.getPositionInFile(), cacheSpan.getPositionInTask(), cacheSpan.getSpanLength(), cacheSpan.getTime());
        }
    }
}
