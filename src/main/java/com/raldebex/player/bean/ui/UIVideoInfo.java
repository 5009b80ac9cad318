/*
 * A video entry record whose 26 nullable fields can be sent through an Android Parcel, compared by
 * value, hashed and printed. Instances come from the full constructor, from the mask constructor
 * that nulls chosen arguments, from the no-argument constructor that nulls every field, or from
 * the Parcel constructor that CREATOR calls. writeToParcel writes the fields in one fixed order,
 * and the Parcel constructor reads them back in that same order, so the two must always change
 * together. Every field is public and mutable, and equals, hashCode and toString each cover all 26
 * fields.
 */
package com.raldebex.player.bean.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * An immutable-looking data holder in shape only: any caller can reassign fields after
 * construction, which changes equals and hashCode results for an instance already stored in a
 * hash-based collection.
 */
@StabilityInferred(parameters = 0)
public final class UIVideoInfo implements Parcelable {
    /**
     * Android finds a Parcelable's factory through this public static field named CREATOR, so the
     * name and modifiers cannot change; passing null only selects the marker constructor.
     */
    public static final VideoInfoCreator CREATOR = new VideoInfoCreator(null);
    /**
     * All fields use boxed types, so null is a real, distinct state; it survives the Parcel round
     * trip because writeValue and writeString both encode null.
     */
    public Long size;
    public Long durationTime;
    public String resolution;
    public String thumbnailPath;
    public String format;
    public Long dateAdd;
    public Long dateModify;
    public Integer width;
    public Integer height;
    public Long mediaId;
    public Boolean isMediaVideo;
    public Boolean isExternalSd;
    public String mimeType;
    public Long currentPosition;
    public String folder;
    public Integer type;
    public Boolean isCollection;
    public String path;
    public String title;
    public String fileId;
    public Integer rotationDegrees;
    public String folderIcon;
    public Long playTime;
    public Long collectionTime;
    public Boolean isEncrypted;
    public Boolean hasLoad;

    /**
     * Stores each argument as given, with no validation or copying; null arguments stay null.
     */
    public UIVideoInfo(Long size, Long durationTime, String resolution, String thumbnailPath, String format, Long dateAdd, Long dateModify, Integer width, Integer height, Long mediaId, Boolean isMediaVideo, Boolean isExternalSd, String mimeType, Long currentPosition, String folder, Integer type, Boolean isCollection, String path, String title, String fileId, Integer rotationDegrees, String folderIcon, Long playTime, Long collectionTime, Boolean isEncrypted, Boolean hasLoad) {
        this.size = size;
        this.durationTime = durationTime;
        this.resolution = resolution;
        this.thumbnailPath = thumbnailPath;
        this.format = format;
        this.dateAdd = dateAdd;
        this.dateModify = dateModify;
        this.width = width;
        this.height = height;
        this.mediaId = mediaId;
        this.isMediaVideo = isMediaVideo;
        this.isExternalSd = isExternalSd;
        this.mimeType = mimeType;
        this.currentPosition = currentPosition;
        this.folder = folder;
        this.type = type;
        this.isCollection = isCollection;
        this.path = path;
        this.title = title;
        this.fileId = fileId;
        this.rotationDegrees = rotationDegrees;
        this.folderIcon = folderIcon;
        this.playTime = playTime;
        this.collectionTime = collectionTime;
        this.isEncrypted = isEncrypted;
        this.hasLoad = hasLoad;
    }

    // Each set bit in mask replaces the matching argument with its default (null).
    public UIVideoInfo(Long size, Long durationTime, String resolution, String thumbnailPath, String format, Long dateAdd, Long dateModify, Integer width, Integer height, Long mediaId, Boolean isMediaVideo, Boolean isExternalSd, String mimeType, Long currentPosition, String folder, Integer type, Boolean isCollection, String path, String title, String fileId, Integer rotationDegrees, String folderIcon, Long playTime, Long collectionTime, Boolean isEncrypted, Boolean hasLoad, int mask, DefaultConstructorMarker marker) {
        // Bit i of mask, counted from 0, nulls the i-th argument in declaration order, so hasLoad
        // is bit 25 (33554432); for example mask 6 sets bits 1 and 2 and nulls durationTime and
        // resolution while keeping the other 24 arguments.
        this((mask & 1) != 0 ? null : size, (mask & 2) != 0 ? null : durationTime, (mask & 4) != 0 ? null : resolution, (mask & 8) != 0 ? null : thumbnailPath, (mask & 16) != 0 ? null : format, (mask & 32) != 0 ? null : dateAdd, (mask & 64) != 0 ? null : dateModify, (mask & 128) != 0 ? null : width, (mask & 256) != 0 ? null : height, (mask & 512) != 0 ? null : mediaId, (mask & 1024) != 0 ? null : isMediaVideo, (mask & 2048) != 0 ? null : isExternalSd, (mask & 4096) != 0 ? null : mimeType, (mask & 8192) != 0 ? null : currentPosition, (mask & 16384) != 0 ? null : folder, (mask & 32768) != 0 ? null : type, (mask & 65536) != 0 ? null : isCollection, (mask & 131072) != 0 ? null : path, (mask & 262144) != 0 ? null : title, (mask & 524288) != 0 ? null : fileId, (mask & 1048576) != 0 ? null : rotationDegrees, (mask & 2097152) != 0 ? null : folderIcon, (mask & 4194304) != 0 ? null : playTime, (mask & 8388608) != 0 ? null : collectionTime, (mask & 16777216) != 0 ? null : isEncrypted, (mask & 33554432) != 0 ? null : hasLoad);
    }

    public UIVideoInfo() {
        // 67108863 is 2^26 − 1, which sets bits 0 through 25, so all 26 arguments are replaced
        // with null; the null values passed here never matter.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 67108863, null);
    }

    public static final class VideoInfoCreator implements Parcelable.Creator<UIVideoInfo> {
        public VideoInfoCreator() {
        }

        /**
         * The marker argument only gives this overload a distinct signature and is ignored.
         */
        public VideoInfoCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public UIVideoInfo createFromParcel(Parcel parcel) {
            // Throws at once if the framework passes a null Parcel, before any field is read.
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Delegates to the Parcel constructor, which consumes exactly the values writeToParcel
            // produced.
            return new UIVideoInfo(parcel);
        }

        @Override
        public UIVideoInfo[] newArray(int size) {
            // The array holds only nulls; the framework fills it element by element.
            return new UIVideoInfo[size];
        }
    }

    public UIVideoInfo(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Long.TYPE is the primitive long class, whose getClassLoader() returns null, so readValue
        // falls back to its default loader; that is enough because only boxed values and strings
        // are read.
        Class<Long> longClass = Long.TYPE;
        Object rawSize = parcel.readValue(longClass.getClassLoader());
        // The instanceof test maps a stored null, or a value of any other type, to null instead of
        // throwing ClassCastException.
        Long size = rawSize instanceof Long ? (Long) rawSize : null;
        Object rawDurationTime = parcel.readValue(longClass.getClassLoader());
        Long durationTime = rawDurationTime instanceof Long ? (Long) rawDurationTime : null;
        // Strings use readString, the counterpart of writeString; each read here must match the
        // type and position of the write in writeToParcel, because one mismatch shifts every later
        // field.
        String resolution = parcel.readString();
        String thumbnailPath = parcel.readString();
        String format = parcel.readString();
        Object rawDateAdd = parcel.readValue(longClass.getClassLoader());
        Long dateAdd = rawDateAdd instanceof Long ? (Long) rawDateAdd : null;
        Object rawDateModify = parcel.readValue(longClass.getClassLoader());
        Long dateModify = rawDateModify instanceof Long ? (Long) rawDateModify : null;
        // Integer.TYPE likewise yields a null class loader; width, height, type and
        // rotationDegrees are read through it.
        Class<Integer> intClass = Integer.TYPE;
        Object rawWidth = parcel.readValue(intClass.getClassLoader());
        Integer width = rawWidth instanceof Integer ? (Integer) rawWidth : null;
        Object rawHeight = parcel.readValue(intClass.getClassLoader());
        Integer height = rawHeight instanceof Integer ? (Integer) rawHeight : null;
        Object rawMediaId = parcel.readValue(longClass.getClassLoader());
        Long mediaId = rawMediaId instanceof Long ? (Long) rawMediaId : null;
        // Boolean fields are read with readValue so that null, true and false stay three separate
        // states.
        Class<Boolean> booleanClass = Boolean.TYPE;
        Object rawIsMediaVideo = parcel.readValue(booleanClass.getClassLoader());
        Boolean isMediaVideo = rawIsMediaVideo instanceof Boolean ? (Boolean) rawIsMediaVideo : null;
        Object rawIsExternalSd = parcel.readValue(booleanClass.getClassLoader());
        Boolean isExternalSd = rawIsExternalSd instanceof Boolean ? (Boolean) rawIsExternalSd : null;
        String mimeType = parcel.readString();
        Object rawCurrentPosition = parcel.readValue(longClass.getClassLoader());
        Long currentPosition = rawCurrentPosition instanceof Long ? (Long) rawCurrentPosition : null;
        String folder = parcel.readString();
        Object rawType = parcel.readValue(intClass.getClassLoader());
        Integer type = rawType instanceof Integer ? (Integer) rawType : null;
        Object rawIsCollection = parcel.readValue(booleanClass.getClassLoader());
        Boolean isCollection = rawIsCollection instanceof Boolean ? (Boolean) rawIsCollection : null;
        String path = parcel.readString();
        String title = parcel.readString();
        String fileId = parcel.readString();
        Object rawRotationDegrees = parcel.readValue(intClass.getClassLoader());
        Integer rotationDegrees = rawRotationDegrees instanceof Integer ? (Integer) rawRotationDegrees : null;
        // folderIcon sits between rotationDegrees and playTime here and in writeToParcel; moving
        // it on only one side misreads every later field.
        String folderIcon = parcel.readString();
        Object rawPlayTime = parcel.readValue(longClass.getClassLoader());
        Long playTime = rawPlayTime instanceof Long ? (Long) rawPlayTime : null;
        Object rawCollectionTime = parcel.readValue(longClass.getClassLoader());
        Long collectionTime = rawCollectionTime instanceof Long ? (Long) rawCollectionTime : null;
        Object rawIsEncrypted = parcel.readValue(booleanClass.getClassLoader());
        Boolean isEncrypted = rawIsEncrypted instanceof Boolean ? (Boolean) rawIsEncrypted : null;
        // hasLoad is the last value read, matching the last value written.
        Object rawHasLoad = parcel.readValue(booleanClass.getClassLoader());
        Boolean hasLoad = rawHasLoad instanceof Boolean ? (Boolean) rawHasLoad : null;
        // Fields are assigned only after all 26 reads finish, so a read that throws leaves no
        // partly filled object.
        this.size = size;
        this.durationTime = durationTime;
        this.resolution = resolution;
        this.thumbnailPath = thumbnailPath;
        this.format = format;
        this.dateAdd = dateAdd;
        this.dateModify = dateModify;
        this.width = width;
        this.height = height;
        this.mediaId = mediaId;
        this.isMediaVideo = isMediaVideo;
        this.isExternalSd = isExternalSd;
        this.mimeType = mimeType;
        this.currentPosition = currentPosition;
        this.folder = folder;
        this.type = type;
        this.isCollection = isCollection;
        this.path = path;
        this.title = title;
        this.fileId = fileId;
        this.rotationDegrees = rotationDegrees;
        this.folderIcon = folderIcon;
        this.playTime = playTime;
        this.collectionTime = collectionTime;
        this.isEncrypted = isEncrypted;
        this.hasLoad = hasLoad;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UIVideoInfo)) {
            return false;
        }
        UIVideoInfo other = (UIVideoInfo) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so two
        // default-constructed instances are equal; the first differing field ends the comparison.
        if (!Intrinsics.areEqual(this.size, other.size) || !Intrinsics.areEqual(this.durationTime, other.durationTime) || !Intrinsics.areEqual(this.resolution, other.resolution) || !Intrinsics.areEqual(this.thumbnailPath, other.thumbnailPath) || !Intrinsics.areEqual(this.format, other.format) || !Intrinsics.areEqual(this.dateAdd, other.dateAdd) || !Intrinsics.areEqual(this.dateModify, other.dateModify) || !Intrinsics.areEqual(this.width, other.width) || !Intrinsics.areEqual(this.height, other.height) || !Intrinsics.areEqual(this.mediaId, other.mediaId) || !Intrinsics.areEqual(this.isMediaVideo, other.isMediaVideo) || !Intrinsics.areEqual(this.isExternalSd, other.isExternalSd) || !Intrinsics.areEqual(this.mimeType, other.mimeType) || !Intrinsics.areEqual(this.currentPosition, other.currentPosition) || !Intrinsics.areEqual(this.folder, other.folder) || !Intrinsics.areEqual(this.type, other.type) || !Intrinsics.areEqual(this.isCollection, other.isCollection) || !Intrinsics.areEqual(this.path, other.path) || !Intrinsics.areEqual(this.title, other.title) || !Intrinsics.areEqual(this.fileId, other.fileId) || !Intrinsics.areEqual(this.rotationDegrees, other.rotationDegrees) || !Intrinsics.areEqual(this.folderIcon, other.folderIcon) || !Intrinsics.areEqual(this.playTime, other.playTime) || !Intrinsics.areEqual(this.collectionTime, other.collectionTime) || !Intrinsics.areEqual(this.isEncrypted, other.isEncrypted) || !Intrinsics.areEqual(this.hasLoad, other.hasLoad)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Long size = this.size;
        // Starts at 0 so that a null hasLoad adds nothing in the final sum.
        int hasLoadHash = 0;
        // Builds the usual 31-based polynomial: each step adds the next field's hash, with 0 for
        // null, and multiplies by 31. If only size is 1L and every other field is null, the result
        // is 31^25 with int overflow wrapping, and hasLoad adds 0.
        int sizeHash = (size == null ? 0 : size.hashCode()) * 31;
        Long durationTime = this.durationTime;
        int durationTimeHash = (sizeHash + (durationTime == null ? 0 : durationTime.hashCode())) * 31;
        String resolution = this.resolution;
        int resolutionHash = (durationTimeHash + (resolution == null ? 0 : resolution.hashCode())) * 31;
        String thumbnailPath = this.thumbnailPath;
        int thumbnailPathHash = (resolutionHash + (thumbnailPath == null ? 0 : thumbnailPath.hashCode())) * 31;
        String format = this.format;
        int formatHash = (thumbnailPathHash + (format == null ? 0 : format.hashCode())) * 31;
        Long dateAdd = this.dateAdd;
        int dateAddHash = (formatHash + (dateAdd == null ? 0 : dateAdd.hashCode())) * 31;
        Long dateModify = this.dateModify;
        int dateModifyHash = (dateAddHash + (dateModify == null ? 0 : dateModify.hashCode())) * 31;
        Integer width = this.width;
        int widthHash = (dateModifyHash + (width == null ? 0 : width.hashCode())) * 31;
        Integer height = this.height;
        int heightHash = (widthHash + (height == null ? 0 : height.hashCode())) * 31;
        Long mediaId = this.mediaId;
        int mediaIdHash = (heightHash + (mediaId == null ? 0 : mediaId.hashCode())) * 31;
        Boolean isMediaVideo = this.isMediaVideo;
        int isMediaVideoHash = (mediaIdHash + (isMediaVideo == null ? 0 : isMediaVideo.hashCode())) * 31;
        Boolean isExternalSd = this.isExternalSd;
        int isExternalSdHash = (isMediaVideoHash + (isExternalSd == null ? 0 : isExternalSd.hashCode())) * 31;
        String mimeType = this.mimeType;
        int mimeTypeHash = (isExternalSdHash + (mimeType == null ? 0 : mimeType.hashCode())) * 31;
        Long currentPosition = this.currentPosition;
        int currentPositionHash = (mimeTypeHash + (currentPosition == null ? 0 : currentPosition.hashCode())) * 31;
        String folder = this.folder;
        int folderHash = (currentPositionHash + (folder == null ? 0 : folder.hashCode())) * 31;
        Integer type = this.type;
        int typeHash = (folderHash + (type == null ? 0 : type.hashCode())) * 31;
        Boolean isCollection = this.isCollection;
        int isCollectionHash = (typeHash + (isCollection == null ? 0 : isCollection.hashCode())) * 31;
        String path = this.path;
        int pathHash = (isCollectionHash + (path == null ? 0 : path.hashCode())) * 31;
        String title = this.title;
        int titleHash = (pathHash + (title == null ? 0 : title.hashCode())) * 31;
        String fileId = this.fileId;
        int fileIdHash = (titleHash + (fileId == null ? 0 : fileId.hashCode())) * 31;
        Integer rotationDegrees = this.rotationDegrees;
        int rotationDegreesHash = (fileIdHash + (rotationDegrees == null ? 0 : rotationDegrees.hashCode())) * 31;
        String folderIcon = this.folderIcon;
        int folderIconHash = (rotationDegreesHash + (folderIcon == null ? 0 : folderIcon.hashCode())) * 31;
        Long playTime = this.playTime;
        int playTimeHash = (folderIconHash + (playTime == null ? 0 : playTime.hashCode())) * 31;
        Long collectionTime = this.collectionTime;
        int collectionTimeHash = (playTimeHash + (collectionTime == null ? 0 : collectionTime.hashCode())) * 31;
        Boolean isEncrypted = this.isEncrypted;
        int isEncryptedHash = (collectionTimeHash + (isEncrypted == null ? 0 : isEncrypted.hashCode())) * 31;
        Boolean hasLoad = this.hasLoad;
        // hasLoad is handled separately because it is added without a final multiplication by 31.
        if (hasLoad != null) {
            hasLoadHash = hasLoad.hashCode();
        }
        // Equal objects give equal hashes because every field that equals compares is mixed in
        // here.
        return isEncryptedHash + hasLoadHash;
    }

    @Override
    public String toString() {
        // Three printed labels differ from the field names: isExternalSd prints as "isExternalSD",
        // mimeType as "mimTeype" and fileId as "id", so log searches must use those labels.
        return "UIVideoInfo(size=" + this.size + ", durationTime=" + this.durationTime + ", resolution=" + this.resolution + ", thumbnailPath=" + this.thumbnailPath + ", format=" + this.format + ", dateAdd=" + this.dateAdd + ", dateModify=" + this.dateModify + ", width=" + this.width + ", height=" + this.height + ", mediaId=" + this.mediaId + ", isMediaVideo=" + this.isMediaVideo + ", isExternalSD=" + this.isExternalSd + ", mimTeype=" + this.mimeType + ", currentPosition=" + this.currentPosition + ", folder=" + this.folder + ", type=" + this.type + ", isCollection=" + this.isCollection + ", path=" + this.path + ", title=" + this.title + ", id=" + this.fileId + ", rotationDegrees=" + this.rotationDegrees + ", folderIcon=" + this.folderIcon + ", playTime=" + this.playTime + ", collectionTime=" + this.collectionTime + ", isEncrypted=" + this.isEncrypted + ", hasLoad=" + this.hasLoad + ")";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // flags is ignored; every field is written the same way whatever flags the caller passes.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // writeValue writes a type tag before each value, which lets the Parcel constructor
        // recover null and check the type with instanceof.
        parcel.writeValue(this.size);
        parcel.writeValue(this.durationTime);
        // writeString encodes null separately from the empty string, and readString returns it as
        // null.
        parcel.writeString(this.resolution);
        parcel.writeString(this.thumbnailPath);
        parcel.writeString(this.format);
        parcel.writeValue(this.dateAdd);
        parcel.writeValue(this.dateModify);
        parcel.writeValue(this.width);
        parcel.writeValue(this.height);
        parcel.writeValue(this.mediaId);
        parcel.writeValue(this.isMediaVideo);
        parcel.writeValue(this.isExternalSd);
        parcel.writeString(this.mimeType);
        parcel.writeValue(this.currentPosition);
        parcel.writeString(this.folder);
        parcel.writeValue(this.type);
        parcel.writeValue(this.isCollection);
        parcel.writeString(this.path);
        parcel.writeString(this.title);
        parcel.writeString(this.fileId);
        parcel.writeValue(this.rotationDegrees);
        parcel.writeString(this.folderIcon);
        parcel.writeValue(this.playTime);
        parcel.writeValue(this.collectionTime);
        parcel.writeValue(this.isEncrypted);
        // Adding a field means appending a write here, a matching read at the same position in the
        // Parcel constructor, and updating equals, hashCode, toString and the mask constructor.
        parcel.writeValue(this.hasLoad);
    }
}
