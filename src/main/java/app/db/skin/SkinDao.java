/*
 * Declares the Room queries for the Skin table. Insert and bulk insert replace a row on a key
 * conflict, and delete works from a Skin entity. Reads return all skins by id, only the vip ones,
 * or one skin by realName. Every method except getByRealName is a suspend function seen from Java,
 * so it returns through its Continuation argument.
 */
package app.db.skin;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import com.raldebex.player.common.skin.Skin;

import java.util.List;

@Dao
public interface SkinDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public Object insert(Skin skin, Continuation<? super Long> $completion);

    @Query("SELECT * FROM Skin ORDER BY id ASC")
    public Object getAll(Continuation<? super List<Skin>> $completion);

    @Delete
    public Object delete(Skin skin, Continuation<? super Unit> $completion);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public Object insertAll(List<Skin> skins, Continuation<? super Unit> $completion);

    @Query("SELECT * FROM Skin WHERE realName = :realName")
    public Object getByRealNameSuspend(String realName, Continuation<? super Skin> $completion);

    /**
     * Blocking form of the same lookup, for callers that are not in a coroutine.
     */
    @Query("SELECT * FROM Skin WHERE realName = :realName")
    public Skin getByRealName(String realName);

    @Query("SELECT * FROM Skin WHERE vip = 1")
    public Object getVipSkins(Continuation<? super List<Skin>> $completion);


}
