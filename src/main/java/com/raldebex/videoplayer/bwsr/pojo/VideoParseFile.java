/*
 * Holds one playable stream from a video parse result: source id, size, format, length, quality,
 * stream and optional audio URLs, title, and request details such as referer and user agent.
 * Fields map from JSON through the @SerializedName keys. The object crosses Android component
 * boundaries through writeToParcel and the Parcel constructor, which must keep the same field
 * order. equals and hashCode both cover all twelve fields, so instances with identical values
 * behave the same in maps and list comparisons.
 */
package com.raldebex.videoplayer.bwsr.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * description: 视频解析结果
 */
public final class VideoParseFile implements Parcelable {

    /**
     * Read from the JSON key f_id rather than fid.
     */
    @SerializedName("f_id")
    private final String fid;

    @SerializedName("width")
    private final int width;

    @SerializedName("height")
    private final int height;

    @SerializedName("format")
    private final String format;

    /**
     * A 64-bit value, written and read with writeLong and readLong so it is never truncated in a
     * parcel.
     */
    @SerializedName("length")
    private long length;

    @SerializedName("quality")
    private final String quality;

    @SerializedName("url")
    private final String url;

    @SerializedName("title")
    private final String title;

    /**
     * Separate audio track URL from url_audio; it may be null, and the Parcel constructor keeps it
     * null.
     */
    @SerializedName("url_audio")
    private final String audioUrl;

    @SerializedName("referer")
    private final String referer;

    @SerializedName("type")
    private final String type;

    @SerializedName("user_agent")
    private final String userAgent;

    /**
     * Only fid, format, quality, url and title are passed to Intrinsics.checkNotNullParameter. The last four strings are
     * stored as given and may be null.
     */
    public VideoParseFile(String fid, int width, int height, String format, long length, String quality, String url, String title, String audioUrl, String referer, String type, String userAgent) {
        Intrinsics.checkNotNullParameter(fid, "fid");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(quality, "quality");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(title, "title");
        this.fid = fid;
        this.width = width;
        this.height = height;
        this.format = format;
        this.length = length;
        this.quality = quality;
        this.url = url;
        this.title = title;
        this.audioUrl = audioUrl;
        this.referer = referer;
        this.type = type;
        this.userAgent = userAgent;
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the Parcel constructor, and
     * newArray to allocate an array whose slots stay null until filled.
     */
    public static final Creator<VideoParseFile> CREATOR = new Creator<VideoParseFile>() {
        @Override
        public VideoParseFile createFromParcel(Parcel source) {
            return new VideoParseFile(source);
        }

        @Override
        public VideoParseFile[] newArray(int size) {
            return new VideoParseFile[size];
        }
    };

    static {
        // Creates one Companion when the class is initialised and keeps no reference to it.
        new Companion(null);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in declaration order, which is the layout the Parcel constructor reads; flags
     * is not used. Adding, removing or reordering a write without the matching read shifts every
     * later value.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.fid);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.format);
        dest.writeLong(this.length);
        dest.writeString(this.quality);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.audioUrl);
        dest.writeString(this.referer);
        dest.writeString(this.type);
        dest.writeString(this.userAgent);
    }

    /**
     * Reads must follow writeToParcel exactly: fid, width, height, format, length, then the
     * remaining strings. The first five strings take the null branch to Intrinsics.throwNpe(), and the last four
     * do not.
     */
    public VideoParseFile(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        String read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String fid = read;
        // The two ints sit between the fid and format strings in the parcel, so these reads must
        // stay at this point.
        int width = source.readInt();
        int height = source.readInt();
        read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String format = read;
        long length = source.readLong();
        read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String quality = read;
        read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String url = read;
        read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String title = read;
        // These four are read without a null check, so a null written by writeToParcel comes back
        // as null.
        String audioUrl = source.readString();
        String referer = source.readString();
        String type = source.readString();
        String userAgent = source.readString();


        this.fid = fid;
        this.width = width;
        this.height = height;
        this.format = format;
        this.length = length;
        this.quality = quality;
        this.url = url;
        this.title = title;
        this.audioUrl = audioUrl;
        this.referer = referer;
        this.type = type;
        this.userAgent = userAgent;
    }



    /**
     * Prints every field in full, including url, referer and userAgent.
     */
    public String toString() {
        return "VideoParseFile(fid=" + this.fid + ", width=" + this.width + ", height=" + this.height + ", format=" + this.format + ", length=" + this.length + ", quality=" + this.quality + ", url=" + this.url + ", title=" + this.title + ", audioUrl=" + this.audioUrl + ", referer=" + this.referer + ", type=" + this.type + ", userAgent=" + this.userAgent + ")";
    }

    /**
     * Folds all twelve fields in declaration order with multiplier 31, using 0 for a null string.
     * length is mixed by xoring its high and low halves: for length 0x100000002, length >>> 32 is
     * 1, the xor gives 0x100000003, and the int cast keeps 3.
     */
    public int hashCode() {
        int hash = fid != null ? fid.hashCode() : 0;
        int result = ((((((hash * 31 + this.width) * 31 + this.height) * 31 + (this.format != null ? this.format.hashCode() : 0)) * 31 + (int) (this.length ^ this.length >>> 32)) * 31 + (this.quality != null ? this.quality.hashCode() : 0)) * 31 + (this.url != null ? this.url.hashCode() : 0)) * 31 + (this.title != null ? this.title.hashCode() : 0);
        hash = this.audioUrl != null ? this.audioUrl.hashCode() : 0;
        result = (result * 31 + hash) * 31 + (this.referer != null ? this.referer.hashCode() : 0);
        hash = this.type != null ? this.type.hashCode() : 0;
        return ((result * 31 + hash) * 31 + (this.userAgent != null ? this.userAgent.hashCode() : 0));
    }

    /**
     * Returns true at once for the same reference and false for any non-VideoParseFile. Otherwise
     * it compares the same twelve fields hashCode uses, so equal objects share a hash.
     * Intrinsics.areEqual treats two nulls as equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VideoParseFile) {
                VideoParseFile file = (VideoParseFile)other;
                if (Intrinsics.areEqual(this.fid, file.fid) && this.width == file.width && this.height == file.height && Intrinsics.areEqual(this.format, file.format) && this.length == file.length && Intrinsics.areEqual(this.quality, file.quality) && Intrinsics.areEqual(this.url, file.url) && Intrinsics.areEqual(this.title, file.title) && Intrinsics.areEqual(this.audioUrl, file.audioUrl) && Intrinsics.areEqual(this.referer, file.referer) && Intrinsics.areEqual(this.type, file.type) && Intrinsics.areEqual(this.userAgent, file.userAgent)) {
                    return true;
                }
                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Has no members beyond its constructors.
     */
    public static final class Companion {
        public Companion() {}

        /**
         * Ignores the marker and delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
