/*
 * Immutable description of an audio query: its kind, sort field, direction, and optional keyword,
 * folder paths, result limit, playlist id, album and artist filters. A second constructor takes a
 * bit mask that swaps selected arguments for defaults. equals and hashCode cover all nine fields,
 * so equal conditions behave as the same key.
 */
package media;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AudioQueryCondition {
    public final AudioQueryType type;
    public final SortType sortType;
    public final boolean isDesc;
    public final String keyword;
    public final List<String> folderPaths;
    public final int limit;
    public final String playlistId;
    public final String album;
    public final String artist;

    /**
     * Beyond the six kinds in QueryCondition.QueryType, this enum adds ALBUM and ARTIST.
     */
    public enum AudioQueryType {
        MEDIA,
        FOLDER,
        MIX,
        KEYWORD,
        PLAYLIST,
        ALL, ALBUM, ARTIST
    }

    public AudioQueryType getType() {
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

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public AudioQueryCondition(AudioQueryType type, SortType sortType, boolean isDesc, String
            keyword, List<String> folderPaths, int limit, String playlistId, String album, String artist) {
        // Only type and sortType are passed through Intrinsics.checkNotNullParameter. The other references are stored
        // as given, and hashCode and equals allow any of them to be null.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(sortType, "sortType");
        this.type = type;
        this.sortType = sortType;
        this.isDesc = isDesc;
        this.keyword = keyword;
        this.folderPaths = folderPaths;
        this.limit = limit;
        this.playlistId = playlistId;
        this.album = album;
        this.artist = artist;
    }

    // Uses the default value for every parameter whose bit is set in mask.
    public AudioQueryCondition(AudioQueryType type, SortType sortType, boolean isDesc,
                               String keyword, List folderPaths, int limit, String playlistId, String album, String artist,
                               int mask, DefaultConstructorMarker marker) {
        // Bits 8 to 256 map in order to keyword, folderPaths, limit, playlistId, album and artist.
        // The bits for type, sortType and isDesc are not read, so those three always come from the
        // arguments. Example: mask 40 (8 + 32) gives keyword null and limit 9999, and every other
        // argument passes through unchanged.
        this(type, sortType, isDesc, (mask & 8) != 0 ? (String)null : keyword, (mask & 16) !=
                0 ? (List)null : folderPaths, (mask & 32) != 0 ? 9999 : limit, (mask & 64) != 0
                ? (String)null : playlistId, (mask & 128) != 0 ? (String)null : album, (mask & 256)
                != 0 ? (String)null : artist);
    }

    public String toString() {
        return "AudioQueryCondition(type=" + this.type + ", sortType=" + this.sortType
                + ", isDesc=" + this.isDesc + ", keyword=" + this.keyword + ", folderPaths=" +
                this.folderPaths + ", limit=" + this.limit + ", playlistId=" + this.playlistId +
                ", album=" + this.album + ", artist=" + this.artist + ")";
    }

    public int hashCode() {
        AudioQueryType typeValue = this.type;
        // Folds the fields in declaration order as h = 31 * h + fieldHash. A null field adds 0,
        // isDesc adds 1 or 0, limit adds its raw value, and arithmetic wraps on overflow. Enum
        // hash codes are identity-based, so equal conditions can hash differently across process
        // runs.
        int hash = (typeValue != null ? typeValue.hashCode() : 0) * 31;
        SortType sortTypeValue = this.sortType;
        hash = (hash + (sortTypeValue != null ? sortTypeValue.hashCode() : 0)) * 31;
        boolean desc = this.isDesc;
        int result = desc ? 1 : 0;
        result = (hash + result) * 31;
        String keywordValue = this.keyword;
        result = (result + (keywordValue != null ? keywordValue.hashCode() : 0)) * 31;
        List pathsValue = this.folderPaths;
        return ((((result + (pathsValue != null ? pathsValue.hashCode() : 0)) * 31 + this
                .limit) * 31 + (this.playlistId != null ? this.playlistId.hashCode() : 0)) * 31 +
                (this.album != null ? this.album.hashCode() : 0)) * 31 + (this.artist != null ?
                this.artist.hashCode() : 0);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof AudioQueryCondition) {
                AudioQueryCondition that = (AudioQueryCondition)other;
                // Checks the same nine fields as hashCode: null-safe equality for references and
                // == for isDesc and limit. Equal conditions therefore always produce equal hash
                // codes.
                if (Intrinsics.areEqual(this.type, that.type) && Intrinsics.areEqual(this
                        .sortType, that.sortType) && this.isDesc == that.isDesc &&
                        Intrinsics.areEqual(this.keyword, that.keyword) && Intrinsics.areEqual(this
                        .folderPaths, that.folderPaths) && this.limit == that.limit &&
                        Intrinsics.areEqual(this.playlistId, that.playlistId) && Intrinsics
                        .areEqual(this.album, that.album) && Intrinsics.areEqual(this.artist,
                        that.artist)) {
                    return true;
                }
            }

            return false;
        }
    }
}
