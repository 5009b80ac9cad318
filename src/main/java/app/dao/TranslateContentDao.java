package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import bn.s_2;

import com.raldebex.pl.ui.model.TranslateContentModel;

import coroutines.d_2;

@Dao
public interface TranslateContentDao {
    /**
     * A row that clashes on a unique or primary key is replaced instead of raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insert(TranslateContentModel translateContentModel, d_2<? super Long> continuation);

    @Query("SELECT * FROM translate_content_model WHERE id = :id")
    Object getById(String id, d_2<? super TranslateContentModel> continuation);

    /**
     * Deleting an id that is not present is not an error; no rows change.
     */
    @Query("DELETE FROM translate_content_model WHERE id = :id")
    Object deleteById(String id, d_2<? super s_2> continuation);

    /**
     * Counts every row regardless of timestamp.
     */
    @Query("SELECT COUNT(*) FROM translate_content_model")
    Object count(d_2<? super Integer> continuation);

    @Query("DELETE FROM translate_content_model WHERE timestamp IN (SELECT timestamp FROM translate_content_model LIMIT :deleteCount)")
    Object deleteOldest(String deleteCount, d_2<? super s_2> continuation);
}
