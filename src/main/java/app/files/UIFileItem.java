/*
 * Mutable list entry for a file or folder: path, display name, modification time, child count,
 * item type, size and a directory flag. The main constructor rejects a null path or name. The
 * defaulting constructor fills in item type, size and directory flag when the caller leaves them
 * out. Equality and hashing cover all seven fields, so two items match only when every field
 * agrees, child count included.
 */
package app.files;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class UIFileItem {
    public String filePath;
    public String name;
    public long modifiedTime;
    public int childItemCount;
    public int itemType;
    public long fileSize;
    public boolean isDir;
    public UIFileItem(String filePath, String name, long modifiedTime, int childItemCount, int itemType, long fileSize, boolean isDir) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(name, "name");
        this.filePath = filePath;
        this.name = name;
        this.modifiedTime = modifiedTime;
        this.childItemCount = childItemCount;
        this.itemType = itemType;
        this.fileSize = fileSize;
        this.isDir = isDir;
    }

    public UIFileItem(String str, String str2, long j, int i, int i2, long j2, boolean z, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 16 reads the item type from Constants.getLastId() at construction time, so
        // later changes to lastId do not reach items already built. Bit 32 sets size 0 and bit 64
        // marks the item a directory; path, name, time and child count are always passed as given.
        this(str, str2, j, i, (i3 & 16) != 0 ? Constants.getLastId() : i2, (i3 & 32) != 0 ? 0L : j2, (i3 & 64) != 0 ? true : z);
    }

    public final int getChildItemCount() {
        return this.childItemCount;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final long getFileSize() {
        return this.fileSize;
    }

    public final int getItemType() {
        return this.itemType;
    }

    public final long getModifiedTime() {
        return this.modifiedTime;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isDir() {
        return this.isDir;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UIFileItem)) {
            return false;
        }
        UIFileItem uIFileItem = (UIFileItem) obj;
        // The long and int fields compare with ==, and the two strings through null-safe areEqual.
        return Intrinsics.areEqual(this.filePath, uIFileItem.filePath) && Intrinsics.areEqual(this.name, uIFileItem.name) && this.modifiedTime == uIFileItem.modifiedTime && this.childItemCount == uIFileItem.childItemCount && this.itemType == uIFileItem.itemType && this.fileSize == uIFileItem.fileSize && this.isDir == uIFileItem.isDir;
    }

    public final int hashCode() {
        // Long.hashCode folds a long into an int by XOR of its high and low halves, so 5L gives 5.
        // The directory flag adds 1 or 0 after the last multiply by 31.
        int hashCode = (((((this.filePath.hashCode() * 31 + this.name.hashCode()) * 31 + Long.hashCode(this.modifiedTime)) * 31 + this.childItemCount) * 31 + this.itemType) * 31 + Long.hashCode(this.fileSize)) * 31;
        return hashCode + (this.isDir ? 1 : 0);
    }

    public final String toString() {
        return "UIFileItem(filePath=" + this.filePath + ", name=" + this.name + ", modifiedTime=" + this.modifiedTime + ", childItemCount=" + this.childItemCount + ", itemType=" + this.itemType + ", fileSize=" + this.fileSize + ", isDir=" + this.isDir + ')';
    }
}
