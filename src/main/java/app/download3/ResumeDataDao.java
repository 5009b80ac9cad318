/*
 * Declares Room access to DbBtResumeData: save or overwrite a task's resume blob, delete it, and
 * look it up by task key.
 */
package app.download3;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * to handle the serialize of resume data
 */
@Dao
public interface ResumeDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ResumeData resumeData);

    @Query("DELETE FROM DbBtResumeData WHERE task_key = :taskKey")
    void deleteByTaskKey(String taskKey);

    @Query("SELECT * FROM DbBtResumeData WHERE task_key = :taskKey")
    ResumeData findByTaskKey(String taskKey);
}
