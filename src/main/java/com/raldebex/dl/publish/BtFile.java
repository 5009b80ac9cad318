/*
 * Describes one file inside a torrent: its name, path, index, total and downloaded byte counts,
 * and download priority. It is Parcelable so it can be passed through Android Parcels.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. Priority is written as a nested Parcelable and restored through its own
 * CREATOR. equals and hashCode cover every field, including the mutable readyFileSize and
 * priority, so an instance's hash changes when either of those is updated.
 */
package com.raldebex.dl.publish;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BtFile implements Parcelable {
  /**
   * Priority levels with fixed integer values. Each level is parcelled as that integer and
   * restored by matching the integer back in fromValue.
   */
  public enum Priority implements Parcelable {
    IGNORE(0),

    DEFAULT(4),

    HIGH(7);

    public final int value;

    private Priority(int value) {
      this.value = value;
    }

    public static final class PriorityCreator implements Parcelable.Creator<Priority> {
      public PriorityCreator() {}

      public PriorityCreator(DefaultConstructorMarker marker) {
        this();
      }

      @Override
      public BtFile.Priority createFromParcel(android.os.Parcel parcel) {
        return fromValue(parcel.readInt());
      }

      /**
       * Linear search over values(). For example, 7 returns HIGH, while any value other than 0, 4
       * or 7 throws IllegalArgumentException, so a parcel holding an unknown priority fails to
       * unmarshal.
       */
      public final BtFile.Priority fromValue(int value) {
        for (BtFile.Priority priority : BtFile.Priority.values()) {
          if (priority.getValue() == value) return priority;
        }
        throw new IllegalArgumentException("Invalid value");
      }

      @Override
      public BtFile.Priority[] newArray(int size) {
        return new BtFile.Priority[size];
      }
    }

    /**
     * Android reads a Priority back from a Parcel through this static field named CREATOR.
     */
    public static final BtFile.Priority.PriorityCreator CREATOR =
        new BtFile.Priority.PriorityCreator(null);

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
      parcel.writeInt(this.value);
    }

    public final int getValue() {
      return this.value;
    }
  }

  public final String fileName;

  public final String filePath;

  public final int index;

  public final long fileSize;

  /**
   * Mutable count of bytes downloaded so far; the four-argument constructor starts it at 0.
   */
  public long readyFileSize;

  /**
   * Mutable and may be null when set through the full constructor; the Parcel constructor
   * substitutes DEFAULT for a null.
   */
  public BtFile.Priority priority;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof BtFile)) return false;
    BtFile that = (BtFile) other;
    return Intrinsics.areEqual(this.fileName, that.fileName)
        && Intrinsics.areEqual(this.filePath, that.filePath)
        && this.index == that.index
        && this.fileSize == that.fileSize
        && this.readyFileSize == that.readyFileSize
        && Intrinsics.areEqual(this.priority, that.priority);
  }

  @Override
  public int hashCode() {
    String text = this.fileName;
    // Standard multiply-by-31 hash over the same fields that equals compares, with null strings
    // and a null priority counted as 0.
    int result = text != null ? text.hashCode() : 0;
    text = this.filePath;
    result = (result * 31 + (text != null ? text.hashCode() : 0)) * 31 + this.index;
    long bits = this.fileSize;
    // Folds the 64-bit value into an int by XOR-ing its high and low halves, as Long.hashCode
    // does.
    result = result * 31 + (int) (bits ^ bits >>> 32);
    bits = this.readyFileSize;
    result = result * 31 + (int) (bits ^ bits >>> 32);
    BtFile.Priority currentPriority = this.priority;
    result = result * 31 + (currentPriority != null ? currentPriority.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BtFile(fileName="
        + this.fileName
        + ", filePath="
        + this.filePath
        + ", index="
        + this.index
        + ", fileSize="
        + this.fileSize
        + ", readyFileSize="
        + this.readyFileSize
        + ", priority="
        + this.priority
        + ")";
  }

  /**
   * A file with nothing downloaded yet, at the default priority.
   */
  public BtFile(String fileName, String filePath, int index, long fileSize) {
    this(fileName, filePath, index, fileSize, 0L, BtFile.Priority.DEFAULT);
  }

  public BtFile(String fileName, String filePath, int index, long fileSize, long readyFileSize, BtFile.Priority priority) {
    super();
    this.fileName = fileName;
    this.filePath = filePath;
    this.index = index;
    this.fileSize = fileSize;
    this.readyFileSize = readyFileSize;
    this.priority = priority;
  }

  public final String getFilePath() {
    return this.filePath;
  }

  public final int getIndex() {
    return this.index;
  }

  public final long getFileSize() {
    return this.fileSize;
  }

  public final long getReadyFileSize() {
    return this.readyFileSize;
  }

  public final BtFile.Priority getPriority() {
    return this.priority;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // The write order here must match the reads in the Parcel constructor exactly. Reordering or
    // adding a field on only one side shifts every later value.
    parcel.writeString(this.fileName);
    parcel.writeString(this.filePath);
    parcel.writeInt(this.index);
    parcel.writeLong(this.fileSize);
    parcel.writeLong(this.readyFileSize);
    // Written as a nested Parcelable, so the Priority class name goes into the parcel ahead of its
    // int value.
    parcel.writeParcelable(this.priority, flags);
  }

  public BtFile(String fileName, String filePath, int index, long fileSize, long readyFileSize,
      BtFile.Priority priority, int mask, DefaultConstructorMarker marker) {
    // Default-argument bridge. Mask bit 16 replaces readyFileSize with 0, and bit 32 replaces
    // priority with DEFAULT; for example, mask 48 ignores both passed values.
    this(fileName, filePath, index, fileSize, (mask & 16) != 0 ? 0L : readyFileSize,
        (mask & 32) != 0
            ? BtFile.Priority.DEFAULT
            : priority);
  }

  public BtFile(android.os.Parcel source) {
    // Null strings are read back as empty strings, so a file written with a null name or path
    // comes back with "" instead.
    String value = source.readString();
    String name;
    if (value != null) name = value;
    else {
      name = "";
    }
    String fileName = name;
    value = source.readString();
    String path;
    if (value != null) path = value;
    else {
      path = "";
    }
    String filePath = path;
    int index = source.readInt();
    long fileSize = source.readLong();
    long readyFileSize = source.readLong();
    // Passes a class loader that can load Priority, so readParcelable can locate its CREATOR.
    Parcelable parcelable = source.readParcelable(BtFile.Priority.class.getClassLoader());
    BtFile.Priority readPriority = (BtFile.Priority) parcelable;
    BtFile.Priority priority;
    if (readPriority == null) priority = BtFile.Priority.DEFAULT;
    else priority = readPriority;
    this.fileName = fileName;
    this.filePath = filePath;
    this.index = index;
    this.fileSize = fileSize;
    this.readyFileSize = readyFileSize;
    this.priority = priority;
  }

  public static final class BtFileCreator implements Parcelable.Creator<BtFile> {
    public BtFileCreator() {}

    public BtFileCreator(DefaultConstructorMarker marker) {
      this();
    }

    @Override
    public BtFile createFromParcel(android.os.Parcel parcel) {
      return new BtFile(parcel);
    }

    @Override
    public BtFile[] newArray(int size) {
      return new BtFile[size];
    }
  }

  /**
   * Android reads a BtFile back from a Parcel through this static field named CREATOR;
   * createFromParcel delegates to the Parcel constructor.
   */
  public static final BtFile.BtFileCreator CREATOR = new BtFile.BtFileCreator(null);
}
