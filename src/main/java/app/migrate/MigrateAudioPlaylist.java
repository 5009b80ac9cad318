/*
 * Mutable record of one audio playlist for migration: name, cover, add date, sort type and
 * direction, last played video, description, collection flag and a list of MigrateCrossRef
 * entries. Value equality covers all nine fields, so two playlists match only when their audioList
 * contents also match element by element.
 */
package app.migrate;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MigrateAudioPlaylist {

    public String name;

    public final String getName() {
        return this.name;
    }

    public String cover;

    public final String getCover() {
        return this.cover;
    }

    public long dateAdd;

    public final long getDateAdd() {
        return this.dateAdd;
    }

    public int sortType;

    public final int getSortType() {
        return this.sortType;
    }

    public boolean isDesc;

    public final boolean isDesc() {
        return this.isDesc;
    }

    public String lastPlayVideoId;

    public final String getLastPlayVideoId() {
        return this.lastPlayVideoId;
    }

    public String description;

    public final String getDescription() {
        return this.description;
    }

    /**
     * Entries compare through MigrateCrossRef.equals, so path, addDate and playOrder must all
     * match for two lists to be equal, and a null list equals only another null list.
     */
    public List<MigrateCrossRef> audioList;

    public final List<MigrateCrossRef> getAudioList() {
        return this.audioList;
    }

    public boolean isCollection;

    public final boolean isCollection() {
        return this.isCollection;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MigrateAudioPlaylist)) {
            return false;
        }
        MigrateAudioPlaylist other = (MigrateAudioPlaylist) o;
        return Intrinsics.areEqual(name, other.name) && Intrinsics.areEqual(cover, other.cover) && dateAdd == other.dateAdd
                && sortType == other.sortType && isDesc == other.isDesc
                && Intrinsics.areEqual(lastPlayVideoId, other.lastPlayVideoId) && Intrinsics.areEqual(description, other.description)
                && Intrinsics.areEqual(audioList, other.audioList) && isCollection == other.isCollection;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = result * 31 + (cover != null ? cover.hashCode() : 0);
        // Folds the 64-bit dateAdd into an int by XOR of its high and low halves: a dateAdd of 1
        // gives 1, and a dateAdd of 4294967296 also gives 1.
        result = result * 31 + (int) (dateAdd ^ (dateAdd >>> 32));
        result = result * 31 + sortType;
        // Each boolean adds 1 for true and 0 for false.
        result = result * 31 + (isDesc ? 1 : 0);
        result = result * 31 + (lastPlayVideoId != null ? lastPlayVideoId.hashCode() : 0);
        result = result * 31 + (description != null ? description.hashCode() : 0);
        result = result * 31 + (audioList != null ? audioList.hashCode() : 0);
        result = result * 31 + (isCollection ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MigrateAudioPlaylist(name=" + name + ", cover=" + cover + ", dateAdd=" + dateAdd + ", sortType="
                + sortType + ", isDesc=" + isDesc + ", lastPlayVideoId=" + lastPlayVideoId + ", description="
                + description + ", audioList=" + audioList + ", isCollection=" + isCollection + ")";
    }

}
