/*
 * Room DAO for translate_language_model rows in suspend style: list all newest timestamp first,
 * find one by languageCode, or insert.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.raldebex.pl.ui.model.LanguageModel;

import kotlin.coroutines.Continuation;

import java.util.List;

@Dao
public interface TranslateLanguageDao {
    @Query("SELECT * FROM translate_language_model ORDER BY timestamp DESC")
    Object getAll(Continuation<? super List<LanguageModel>> continuation);

    @Query("SELECT * FROM translate_language_model WHERE languageCode = :languageCode")
    Object getByLanguageCode(String languageCode, Continuation<? super LanguageModel> continuation);

    /**
     * REPLACE overwrites a row with the same key, and the Continuation receives the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insert(LanguageModel languageModel, Continuation<? super Long> continuation);
}
