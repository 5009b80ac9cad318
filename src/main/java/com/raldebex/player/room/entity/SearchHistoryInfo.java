package com.raldebex.player.room.entity;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
@Entity(indices = {@Index(value = {"searchKey"}, unique = true)})
public final class SearchHistoryInfo {
    public static final int $stable = 8;
    // Zero until stored; the insert binds it through nullif(?, 0), so SQLite assigns a new id.
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String searchKey;

    public SearchHistoryInfo() {
        this("");
    }

    public SearchHistoryInfo(String searchKey) {
        // Throws at once if a null key is passed.
        Intrinsics.checkNotNullParameter(searchKey, "searchKey");
        this.searchKey = searchKey;
    }

    // Default-argument constructor: bit 0 of mask selects the empty search key.
    public SearchHistoryInfo(String searchKey, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : searchKey);
    }

    public final long getId() {
        return this.id;
    }

    public final String getSearchKey() {
        return this.searchKey;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setSearchKey(String searchKey) {
        Intrinsics.checkNotNullParameter(searchKey, "<set-?>");
        this.searchKey = searchKey;
    }
}
