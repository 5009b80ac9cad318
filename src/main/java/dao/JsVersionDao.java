package dao;

import androidx.room.Dao;

/**
 * Access to the JS update records (table p_jsver) of JsDatabase.
 */
@Dao
public interface JsVersionDao {
}
