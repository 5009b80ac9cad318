/*
 * Room DAO for translate_content_model rows in suspend style: each method takes a Continuation
 * that receives its result, and returns Object.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import kotlin.Unit;

import com.raldebex.pl.ui.model.TranslateContentModel;

import kotlin.coroutines.Continuation;

@Dao
public interface TranslateContentDao {
    /**
     * REPLACE overwrites a row with the same key, and the Continuation receives the inserted row
     * id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insert(TranslateContentModel translateContentModel, Continuation<? super Long> continuation);

    @Query("SELECT * FROM translate_content_model WHERE id = :id")
    Object getById(String id, Continuation<? super TranslateContentModel> continuation);

    @Query("DELETE FROM translate_content_model WHERE id = :id")
    Object deleteById(String id, Continuation<? super Unit> continuation);

    @Query("SELECT COUNT(*) FROM translate_content_model")
    Object count(Continuation<? super Integer> continuation);

    /**
     * Every row whose timestamp is among the deleteCount smallest is removed, so ties can remove
     * more rows than that. With timestamps 1, 1 and 2 and a deleteCount of 1, both rows stamped 1
     * go.
     */
    @Query("DELETE FROM translate_content_model WHERE timestamp IN (SELECT timestamp FROM translate_content_model ORDER BY timestamp ASC LIMIT :deleteCount)")
    Object deleteOldest(String deleteCount, Continuation<? super Unit> continuation);
}
