/*
 * Immutable download target holding a URL, a file path and an optional md5. url and filePath are
 * rejected when null, while md5 may be null. equals and hashCode both cover all three fields, so
 * two instances with the same values match in hash-based collections.
 */
package app.download6;

import kotlin.jvm.internal.Intrinsics;

public final class SimpleUrl {
    public final String url;
    public final String filePath;
    public final String md5;

    public SimpleUrl(String url, String filePath, String md5) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        this.url = url;
        this.filePath = filePath;
        this.md5 = md5;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Intrinsics.areEqual treats two nulls as equal, so two entries that both lack an md5 still
     * match.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SimpleUrl) {
                SimpleUrl dwUrl = (SimpleUrl) obj;
                if (Intrinsics.areEqual(this.url, dwUrl.url) && Intrinsics.areEqual(this.filePath, dwUrl.filePath) && Intrinsics.areEqual(this.md5, dwUrl.md5)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String str = this.url;
        int i10 = 0;
        // The hash is ((url * 31) + filePath) * 31 + md5, with null counted as 0. With a null md5
        // the result is (url.hashCode() * 31 + filePath.hashCode()) * 31.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.filePath;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.md5;
        if (str3 != null) {
            i10 = str3.hashCode();
        }
        return hashCode2 + i10;
    }

    public String toString() {
        return "SimpleUrl(url=" + this.url + ", filePath=" + this.filePath + ", md5=" + this.md5 + ")";
    }
}
