/*
 * Carries one parsed video response: id, title, duration, page URL, two picture URLs, a check
 * type, a list of VideoParseFile streams, script version and info strings, and an optional cookie.
 * Fields map from JSON through the @SerializedName keys. Parcelable moves the object between
 * Android components, with the nested streams flattened through VideoParseFile's own parcel code.
 * writeToParcel and the Parcel constructor share one fixed field order, and equals and hashCode
 * both cover all eleven fields.
 */
package com.raldebex.videoplayer.bwsr.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.collections.CollectionsKt;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * description: 视频解析响应数据
 */
public final class VideoParseInfo implements Parcelable {
    @SerializedName("id")
    private final String id;
    @SerializedName("title")
    private String title;
    @SerializedName("duration")
    private final long duration;
    @SerializedName("url")
    private String url;
    @SerializedName("picture_default")
    private final String picDef;
    @SerializedName("picture_big")
    private final String picBig;
    /**
     * Read from the JSON key check_type, not type.
     */
    @SerializedName("check_type")
    private final String type;
    /**
     * Each element is a full VideoParseFile, and parcel writes and reads delegate to that class.
     * Its field order is therefore also part of this object's parcel layout.
     */
    @SerializedName("files")
    private final List<VideoParseFile> files;
    /**
     * Taken from js_ver; the Parcel constructor requires it to be non-null.
     */
    @SerializedName("js_ver")
    private final String jsVersion;
    @SerializedName("js_info")
    private final String jsInfo;
    @SerializedName("cookie")
    private final String cookie;

    /**
     * url and cookie are the only string arguments not passed to Intrinsics.checkNotNullParameter, and they may be stored as
     * null.
     */
    public VideoParseInfo(String id, String title, long duration, String url, String picDef, String picBig, String type, List<VideoParseFile> files, String jsVersion, String jsInfo, String cookie) {
        // The files check covers only the list reference; null elements are not rejected here.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(picDef, "picDef");
        Intrinsics.checkNotNullParameter(picBig, "picBig");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(files, "files");
        Intrinsics.checkNotNullParameter(jsVersion, "jsVersion");
        Intrinsics.checkNotNullParameter(jsInfo, "jsInfo");
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.url = url;
        this.picDef = picDef;
        this.picBig = picBig;
        this.type = type;
        this.files = files;
        this.jsVersion = jsVersion;
        this.jsInfo = jsInfo;
        this.cookie = cookie;
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor; newArray returns an
     * all-null array of the given size.
     */
    public static final Creator<VideoParseInfo> CREATOR = new Creator<VideoParseInfo>() {
        @Override
        public VideoParseInfo createFromParcel(Parcel source) {
            return new VideoParseInfo(source);
        }

        @Override
        public VideoParseInfo[] newArray(int size) {
            return new VideoParseInfo[size];
        }
    };

    static {
        new Companion(null);
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the parcel layout the Parcel constructor reads; flags is not used.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.duration);
        dest.writeString(this.url);
        dest.writeString(this.picDef);
        dest.writeString(this.picBig);
        dest.writeString(this.type);
        // writeTypedList writes the list size, then each element through
        // VideoParseFile.writeToParcel, marking null elements so they read back as null.
        dest.writeTypedList(this.files);
        dest.writeString(this.jsVersion);
        dest.writeString(this.jsInfo);
        dest.writeString(this.cookie);
    }

    /**
     * Every read matches writeToParcel in order. id, title, picDef, picBig, type, jsVersion and
     * jsInfo take the null branch to Intrinsics.throwNpe(). url and cookie do not, matching the constructor,
     * which leaves them unchecked.
     */
    public VideoParseInfo(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        String read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String id = read;
        read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String title = read;
        long duration = source.readLong();
        // url is read with no null check, so a null page URL survives the round trip.
        String url = source.readString();
        read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String picDef = read;
        read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String picBig = read;
        read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String type = read;
        // createTypedArrayList yields null when a null list was written. That case falls back to
        // CollectionsKt.emptyList() rather than storing null.
        List parsedFiles = source.createTypedArrayList(VideoParseFile.CREATOR);
        List files = parsedFiles != null ? parsedFiles : CollectionsKt.emptyList();
        read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String jsVersion = read;
        read = source.readString();
        if (read == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkNotNullExpressionValue(read, "source.readString()!!");
        String jsInfo = read;

        this.id = id;
        this.title = title;
        this.duration = duration;
        this.url = url;
        this.picDef = picDef;
        this.picBig = picBig;
        this.type = type;
        this.files = files;
        this.jsVersion = jsVersion;
        this.jsInfo = jsInfo;
        // cookie is the last value written, so reading it here, after every other read, still
        // keeps the order.
        this.cookie = source.readString();
    }


    /**
     * Includes cookie and the whole files list, with each element printed through
     * VideoParseFile.toString.
     */
    public String toString() {
        return "VideoParseInfo(id=" + this.id + ", title=" + this.title + ", duration=" + this.duration + ", url=" + this.url + ", picDef=" + this.picDef + ", picBig=" + this.picBig + ", type=" + this.type + ", files=" + this.files + ", jsVersion=" + this.jsVersion + ", jsInfo=" + this.jsInfo + ", cookie=" + this.cookie + ")";
    }

    /**
     * Combines eleven fields with multiplier 31, using 0 for null. files contributes
     * List.hashCode, which hashes each VideoParseFile in order. duration is folded as its high
     * half xor its low half, so a duration of 5000 contributes 5000.
     */
    public int hashCode() {
        int hash = id != null ? id.hashCode() : 0;
        int result = hash * 31 + (this.title != null ? this.title.hashCode() : 0);
        long durationValue = this.duration;
        result = (result * 31 + (int)(durationValue ^ durationValue >>> 32)) * 31 + (this.url != null ? this.url.hashCode() : 0);
        hash = this.picDef != null ? this.picDef.hashCode() : 0;
        result = (result * 31 + hash) * 31 + (this.picBig != null ? this.picBig.hashCode() : 0);
        hash = this.type != null ? this.type.hashCode() : 0;
        result = (result * 31 + hash) * 31 + (this.files != null ? this.files.hashCode() : 0);
        hash = this.jsVersion != null ? this.jsVersion.hashCode() : 0;
        result = (result * 31 + hash) * 31 + (this.jsInfo != null ? this.jsInfo.hashCode() : 0);
        hash = this.cookie != null ? this.cookie.hashCode() : 0;
        return result * 31 + hash;
    }

    /**
     * The same reference returns true and other types return false; otherwise every field must
     * match. files uses List.equals, which compares size and then elements in order, so the same
     * streams in a different order make two infos unequal. List.equals works across list classes,
     * so a parcel copy built as an ArrayList still equals the original.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VideoParseInfo) {
                VideoParseInfo info = (VideoParseInfo)other;
                if (Intrinsics.areEqual(this.id, info.id) && Intrinsics.areEqual(this.title, info.title) && this.duration == info.duration && Intrinsics.areEqual(this.url, info.url) && Intrinsics.areEqual(this.picDef, info.picDef) && Intrinsics.areEqual(this.picBig, info.picBig) && Intrinsics.areEqual(this.type, info.type) && Intrinsics.areEqual(this.files, info.files) && Intrinsics.areEqual(this.jsVersion, info.jsVersion) && Intrinsics.areEqual(this.jsInfo, info.jsInfo) && Intrinsics.areEqual(this.cookie, info.cookie)) {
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
     * Has no members beyond its constructors; the static block builds one and keeps no reference.
     */
    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
