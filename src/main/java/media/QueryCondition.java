/*
 * Immutable description of a media query: its kind, sort field, direction, and optional keyword,
 * folder paths, result limit and playlist id, plus an enableHistory flag. A second constructor
 * takes a bit mask that swaps selected arguments for defaults. equals and hashCode cover all eight
 * fields, so equal conditions behave as the same key.
 */
package media;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class QueryCondition {
    public final QueryType type;
    public final SortType sortType;
    public final boolean isDesc;
    public final String keyword;
    public final List<String> folderPaths;
    public final int limit;
    public final String playlistId;
    public final boolean enableHistory;

    /**
     * Six kinds; unlike AudioQueryCondition.AudioQueryType, this enum has no ALBUM or ARTIST.
     */
    public enum QueryType {
        MEDIA,
        FOLDER,
        MIX,
        KEYWORD,
        PLAYLIST,
        ALL
    }

    public QueryType getType() {
        return this.type;
    }

    public SortType getSortType() {
        return this.sortType;
    }

    public boolean isDesc() {
        return this.isDesc;
    }

    public String getKeyword() {
        return this.keyword;
    }

    /**
     * Returns the list reference stored by the constructor, so later changes to that list show
     * through here and shift equals and hashCode.
     */
    public List<String> getFolderPaths() {
        return this.folderPaths;
    }

    public int getLimit() {
        return this.limit;
    }

    public String getPlaylistId() {
        return this.playlistId;
    }

    public boolean isEnableHistory() {
        return this.enableHistory;
    }

    public QueryCondition(QueryType type, SortType sortType, boolean isDesc, String
            keyword, List<String> folderPaths, int limit, String playlistId, boolean enableHistory) {
        // Only type and sortType go through Intrinsics.checkNotNullParameter. The remaining references may be null,
        // and hashCode and equals handle that.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(sortType, "sortType");
        this.type = type;
        this.sortType = sortType;
        this.isDesc = isDesc;
        this.keyword = keyword;
        this.folderPaths = folderPaths;
        this.limit = limit;
        this.playlistId = playlistId;
        this.enableHistory = enableHistory;
    }

    // Uses the default value for every parameter whose bit is set in mask.
    public QueryCondition(QueryType type, SortType sortType, boolean isDesc, String keyword, List folderPaths,
                          int limit, String playlistId, boolean enableHistory, int mask, DefaultConstructorMarker marker) {
        // Bits 8, 16, 32, 64 and 128 select the defaults null, null, 9999, null and true for
        // keyword, folderPaths, limit, playlistId and enableHistory. Lower bits are not read.
        // Example: mask 160 (32 + 128) gives limit 9999 and enableHistory true, even when false
        // was passed in.
        this(type, sortType, isDesc, (mask & 8) != 0 ? (String)null : keyword, (mask & 16) !=
                0 ? (List)null : folderPaths, (mask & 32) != 0 ? 9999 : limit, (mask & 64) != 0
                ? (String)null : playlistId, (mask & 128) != 0 ? true : enableHistory);
    }

    public String toString() {
        return "QueryCondition(type=" + this.type + ", sortType=" + this.sortType +
                ", isDesc=" + this.isDesc + ", keyword=" + this.keyword + ", folderPaths=" +
                this.folderPaths + ", limit=" + this.limit + ", playlistId=" + this.playlistId
                + ", enableHistory=" + this.enableHistory + ")";
    }

    public int hashCode() {
        QueryType typeValue = this.type;
        // Folds the fields in declaration order as h = 31 * h + fieldHash, with null adding 0,
        // booleans adding 1 or 0, and wrapping on overflow. enableHistory is the last term and
        // gets no final multiply. Enum hashes are identity-based, so results can differ across
        // process runs.
        int hash = (typeValue != null ? typeValue.hashCode() : 0) * 31;
        SortType sortTypeValue = this.sortType;
        hash = (hash + (sortTypeValue != null ? sortTypeValue.hashCode() : 0)) * 31;
        boolean desc = this.isDesc;
        int result = desc ? 1 : 0;
        result = (hash + result) * 31;
        String keywordValue = this.keyword;
        result = (result + (keywordValue != null ? keywordValue.hashCode() : 0)) * 31;
        List pathsValue = this.folderPaths;
        result = ((result + (pathsValue != null ? pathsValue.hashCode() : 0)) * 31 + this.limit)
                * 31;
        String playlistValue = this.playlistId;
        result = (result + (playlistValue != null ? playlistValue.hashCode() : 0)) * 31;
        boolean history = this.enableHistory;
        return result + (history ? 1 : 0);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof QueryCondition) {
                QueryCondition that = (QueryCondition)other;
                // Checks the same eight fields as hashCode: null-safe equality for references and
                // == for the boolean and int fields. Equal conditions therefore always hash alike.
                if (Intrinsics.areEqual(this.type, that.type) && Intrinsics.areEqual(this
                        .sortType, that.sortType) && this.isDesc == that.isDesc &&
                        Intrinsics.areEqual(this.keyword, that.keyword) && Intrinsics.areEqual(this
                        .folderPaths, that.folderPaths) && this.limit == that.limit &&
                        Intrinsics.areEqual(this.playlistId, that.playlistId) && this
                        .enableHistory == that.enableHistory) {
                    return true;
                }
            }

            return false;
        }
    }
}
