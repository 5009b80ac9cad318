/*
 * Mutable description of a storage volume: an icon id, used and total size in gigabytes, a path, a
 * root path, a display name and a selection flag. The constructor rejects a null path, root path
 * or name; the getters read fields, and setSelect is the only setter. Equality and hashing take in
 * every field, the selection flag included.
 */
package app.files;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class Storage {
    public int icon;
    public float curSizeGB;
    public float maxSizeGB;
    public String path;
    public String rootPath;
    public String storageName;
    public boolean isSelect;
    /**
     * Intrinsics throws if path, rootPath or storageName is null; the icon, both sizes and the
     * flag are stored as passed.
     */
    public Storage(int i, float f, float f2, String path, String rootPath, String storageName, boolean isSelect) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(rootPath, "rootPath");
        Intrinsics.checkNotNullParameter(storageName, "storageName");
        this.icon = i;
        this.curSizeGB = f;
        this.maxSizeGB = f2;
        this.path = path;
        this.rootPath = rootPath;
        this.storageName = storageName;
        this.isSelect = isSelect;
    }
    public final float getCurSizeGB() {
        return this.curSizeGB;
    }
    public final int getIcon() {
        return this.icon;
    }
    public final float getMaxSizeGB() {
        return this.maxSizeGB;
    }
    public final String getPath() {
        return this.path;
    }
    public final String getRootPath() {
        return this.rootPath;
    }
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Storage)) {
            return false;
        }
        Storage storage = (Storage) obj;
        // Sizes are compared as boxed Float values, which go by bit pattern: NaN equals NaN while
        // 0.0f and -0.0f differ. This matches the floatToIntBits calls in hashCode.
        return this.icon == storage.icon && Intrinsics.areEqual(Float.valueOf(this.curSizeGB), Float.valueOf(storage.curSizeGB)) && Intrinsics.areEqual(Float.valueOf(this.maxSizeGB), Float.valueOf(storage.maxSizeGB)) && Intrinsics.areEqual(this.path, storage.path) && Intrinsics.areEqual(this.rootPath, storage.rootPath) && Intrinsics.areEqual(this.storageName, storage.storageName) && this.isSelect == storage.isSelect;
    }
    public final String getStorageName() {
        return this.storageName;
    }
    public final boolean isSelect() {
        return this.isSelect;
    }

    /**
     * isSelect takes part in equals and hashCode, so flipping it on an instance held in a
     * hash-based collection changes that instance's hash.
     */
    public final void setSelect(boolean z) {
        this.isSelect = z;
    }

    public final int hashCode() {
        int m = ((this.icon * 31 + Float.floatToIntBits(this.curSizeGB)) * 31 + Float.floatToIntBits(this.maxSizeGB)) * 31;
        int  i2 = (((((m + this.path.hashCode()) * 31) + this.rootPath.hashCode()) * 31) + this.storageName.hashCode()) * 31;
        boolean z = this.isSelect;
        if (z) {
            z = true;
        }
        // The flag adds 1 when set and 0 otherwise, after the final multiply by 31.
        return i2 + (z ? 1 : 0);
    }

    public final String toString() {
        return "Storage(icon=" + this.icon + ", curSizeGB=" + this.curSizeGB + ", maxSizeGB=" + this.maxSizeGB + ", path=" + this.path + ", rootPath=" + this.rootPath + ", storageName=" + this.storageName + ", isSelect=" + this.isSelect + ')';
    }
}
