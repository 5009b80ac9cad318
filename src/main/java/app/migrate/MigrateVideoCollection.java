/*
 * Immutable pairing of a path with a video collection entry for migration. The constructor rejects
 * null for either argument, and equality, hash and text form use both fields.
 */
package app.migrate;

import com.raldebex.md.database.entity.video.VideoCollectionInfo;

import kotlin.jvm.internal.Intrinsics;

public final class MigrateVideoCollection {

    /**
     * final and set once in the constructor, so only the reference is fixed.
     */
    public final VideoCollectionInfo collection;

    public final VideoCollectionInfo getCollection() {
        return this.collection;
    }

    public final String path;

    public final String getPath() {
        return this.path;
    }

    /**
     * Both arguments go to Intrinsics.checkNotNullParameter with their parameter names before any field is assigned.
     */
    public MigrateVideoCollection(String path, VideoCollectionInfo collection) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(collection, "collection");
        this.collection = collection;
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MigrateVideoCollection)) {
            return false;
        }
        MigrateVideoCollection other = (MigrateVideoCollection) o;
        return Intrinsics.areEqual(path, other.path) && Intrinsics.areEqual(collection, other.collection);
    }

    @Override
    public int hashCode() {
        // The null branches here and in equals never trigger for instances made by the
        // constructor, since it refuses null. The hash is 31 times the path hash plus the
        // collection hash.
        int result = path != null ? path.hashCode() : 0;
        result = result * 31 + (collection != null ? collection.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MigrateVideoCollection(path=" + path + ", collection=" + collection + ")";
    }

}
