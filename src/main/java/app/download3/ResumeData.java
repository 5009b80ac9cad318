/*
 * Room row holding a byte-array blob of resume data for one download task. It is stored in
 * DbBtResumeData with the task key as its only primary key, so each task has at most one row.
 */
package app.download3;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * resume data for each download task.
 */
@Entity(tableName = "DbBtResumeData")
public final class ResumeData {

    @ColumnInfo(name = "task_key")
    @PrimaryKey
    public String taskKey;

    @ColumnInfo(name = "resume_data", typeAffinity = ColumnInfo.BLOB)
    public byte[] resumeData;

    public ResumeData(String taskKey, byte[] resumeData) {
        this.taskKey = taskKey;
        this.resumeData = resumeData;
    }

    public byte[] getResumeData() {
        return resumeData;
    }

    public String getTaskKey() {
        return taskKey;
    }
}
