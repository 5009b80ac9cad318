/*
 * Holds one attachment's url, file name and integer type, with Gson serialized names matching the
 * field names so it maps directly to JSON keys. The filename is the only field with a setter, and
 * equals, hashCode and toString all cover the three fields.
 */
package app.download5;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AttachmentUrl {
    @SerializedName("url")
    private final String url;

    @SerializedName("filename")
    private String filename;

    @SerializedName("type")
    private int type;

    public AttachmentUrl(String url, String filename, int type) {
        // Only url is required; a null url fails here, while filename may be null.
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.filename = filename;
        this.type = type;
    }

    public final String getFilename() {
        return this.filename;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Changing filename changes equals and hashCode, so an instance mutated while held in a hash
     * set or map key can no longer be found there.
     */
    public final void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public String toString() {
        return "AttachmentUrl(url=" + this.url + ", filename=" + this.filename + ", type=" + this.type + ")";
    }

    @Override
    public int hashCode() {
        // Computed as (hash(url) * 31 + hash(filename)) * 31 + type, with a null field counting as
        // 0.
        int hashCode = (this.url != null ? this.url.hashCode() : 0) * 31;
        return (hashCode + (this.filename != null ? this.filename.hashCode() : 0)) * 31 + this.type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AttachmentUrl) {
            AttachmentUrl attachmentUrl = (AttachmentUrl) obj;
            if (Intrinsics.areEqual(this.url, attachmentUrl.url)
                    && Intrinsics.areEqual(this.filename, attachmentUrl.filename)
                    && this.type == attachmentUrl.type) {
                return true;
            }
        }
        return false;
    }
}
