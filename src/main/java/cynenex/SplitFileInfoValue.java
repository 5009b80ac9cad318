/*
 * Immutable SplitFileInfo holding a non-null file and id, with equality, hashing and text all
 * based on that pair.
 */
package cynenex;

import java.io.File;

public final class SplitFileInfoValue extends SplitFileInfo {
    public final File splitFile;
    public final String splitId;

    /**
     * The file is checked first, so when both arguments are null the exception names splitFile.
     */
    public SplitFileInfoValue(File file, String str) {
        if (file != null) {
            this.splitFile = file;
            if (str != null) {
                this.splitId = str;
                return;
            }
            throw new NullPointerException("Null splitId");
        }
        throw new NullPointerException("Null splitFile");
    }

    @Override
    public File getSplitFile() {
        return this.splitFile;
    }

    @Override
    public String getSplitId() {
        return this.splitId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares with any SplitFileInfo through its getters, not only with instances of this
        // class.
        if (obj instanceof SplitFileInfo) {
            SplitFileInfo splitFileInfo = (SplitFileInfo) obj;
            if (this.splitFile.equals(splitFileInfo.getSplitFile()) && this.splitId.equals(splitFileInfo.getSplitId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes both hashes with the constant 1000003, so objects equal by file and id hash alike.
        return ((this.splitFile.hashCode() ^ 1000003) * 1000003) ^ this.splitId.hashCode();
    }

    @Override
    public String toString() {
        String valueOf = String.valueOf(this.splitFile);
        String str = this.splitId;
        // The 35 covers the fixed text: 24 + 10 + 1 characters.
        StringBuilder sb = new StringBuilder(valueOf.length() + 35 + str.length());
        sb.append("SplitFileInfo{splitFile=");
        sb.append(valueOf);
        sb.append(", splitId=");
        sb.append(str);
        sb.append("}");
        return sb.toString();
    }
}
