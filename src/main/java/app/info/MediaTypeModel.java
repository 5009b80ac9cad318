/*
 * Value object pairing a title with an integer type. Two instances are equal when the title and
 * the type both match, and hashCode folds the same two fields so equal objects hash alike.
 */
package app.info;

import androidx.annotation.Nullable;
import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.Intrinsics;

import lombok.Getter;

@StabilityInferred(parameters = 0)
public final class MediaTypeModel {

    @Getter
    public String title;

    public int type;

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MediaTypeModel)) {
            return false;
        } else {
            MediaTypeModel that = (MediaTypeModel) other;
            // Intrinsics.areEqual lets two null titles compare equal, consistent with the 0 hash
            // used for a null title.
            if (!Intrinsics.areEqual(title, that.title)) {
                return false;
            } else {
                return type == that.type;
            }
        }
    }

    @Override
    public int hashCode() {
        // A null title hashes to 0. For example, title "a" (hash 97) and type 2 give
        // 97*31+2 = 3009.
        int hash = title == null ? 0 : title.hashCode();
        hash = hash * 31 + type;
        return hash;
    }

    @Override
    public String toString() {
        return "MediaTypeModel(" +
                "title=" + title + ", type=" + type +
                ")";
    }

}
