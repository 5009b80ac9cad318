package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.raldebex.pl.ui.model.LanguageModel;

import coroutines.d_2;

import java.util.List;

@Dao
public interface TranslateLanguageDao {
    /**
     * Newest timestamp first; an empty table yields an empty list.
     */
    @Query("SELECT * FROM translate_language_model ORDER BY timestamp DESC")
    Object getAll(d_2<? super List<LanguageModel>> continuation);

    @Query("SELECT * FROM translate_language_model WHERE languageCode = :languageCode")
    Object getByLanguageCode(String languageCode, d_2<? super LanguageModel> continuation);

    /**
     * A row that clashes on a unique or primary key is replaced instead of raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insert(LanguageModel languageModel, d_2<? super Long> continuation);
}
