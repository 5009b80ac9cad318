/*
 * Room DAO for search history; the Continuation parameter makes each method a Kotlin suspend
 * function.
 */
package com.raldebex.player.search.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.raldebex.player.room.entity.SearchHistoryInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Dao
public interface SearchHistoryDao {
    @Query("DELETE FROM SearchHistoryInfo")
    Object deleteAll(Continuation<? super Unit> continuation);

    @Query("DELETE FROM SearchHistoryInfo WHERE searchKey = :searchKey")
    Object deleteBySearchKey(String searchKey, Continuation<? super Integer> continuation);

    @Query("SELECT * FROM SearchHistoryInfo ORDER BY id DESC LIMIT 15")
    Object getAll(Continuation<? super List<SearchHistoryInfo>> continuation);

    /**
     * 1 is REPLACE: re-inserting an existing searchKey removes the old row and adds one with a
     * higher id, moving it to the top of getAll.
     */
    @Insert(onConflict = 1)
    Object insert(SearchHistoryInfo searchHistoryInfo, Continuation<? super Long> continuation);
}
