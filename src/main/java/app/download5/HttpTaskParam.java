/*
 * Holds the parameters of an HTTP download, adding a thread count and segment size to the common
 * TaskParam fields. Instances come from the nested Builder, which collects values through chained
 * setters, validates them in build, and fills empty defaults for optional strings.
 */
package app.download5;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class HttpTaskParam extends TaskParam {

  public final long segmentSize;
  public final int threadCount;

  public HttpTaskParam(DownloadUrl downloadUrl, String fileName,
      String fileDirPath, int threadCount, long segSize, Object extraObject,
      String referrer, String from) {
    super(downloadUrl, fileName, fileDirPath,
          extraObject, referrer, from);
    this.threadCount = threadCount;
    this.segmentSize = segSize;
  }

  public HttpTaskParam(DownloadUrl downloadUrl, String fileName,
      String fileDirPath, int threadCount, long segSize, Object extraObject,
      String referrer, String from, DefaultConstructorMarker marker) {
    // Ignores marker and delegates to the main constructor.
    this(downloadUrl, fileName, fileDirPath, threadCount, segSize, extraObject, referrer, from);
  }

  public final long getSegmentSize() {
    return this.segmentSize;
  }

  public final int getThreadCount() {
    return this.threadCount;
  }

  @Override
  public String toString() {
    String text = "HttpTaskParam(threadCount=" + this.threadCount
        + ", baseTaskParam="
        + super.toString() + ')';
    return text;
  }

  public static final class Builder extends TaskParam.Builder {

    /**
     * Public field with default 2; build accepts only values from 1 to 6 inclusive.
     */
    public int threadCount = 2;

    /**
     * Stays 0 when setSegmentSize is never called.
     */
    public long segmentSize;

    public Builder(DownloadUrl downloadUrl) {
      super(downloadUrl);
      Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
    }

    public final Builder setFileName(String filename) {
      Intrinsics.checkNotNullParameter(filename, "filename");
      this.updateFileName(filename);
      return this;
    }

    public final Builder setSegmentSize(long partialContentSize) {
      this.segmentSize = partialContentSize;
      return this;
    }

    /*
     * 设置下载文件的父目录
     */
    public final Builder setParentDir(String fileSaveDir) {
      Intrinsics.checkNotNullParameter(fileSaveDir, "parentDirPath");
      this.updateParentDirPath(fileSaveDir);
      return this;
    }

    public final Builder setReferrer(String referrer) {
      Intrinsics.checkNotNullParameter(referrer, "referrer");
      this.updateReferrer(referrer);
      return this;
    }

    public final Builder setFrom(String from) {
      Intrinsics.checkNotNullParameter(from, "from");
      this.updateFrom(from);
      return this;
    }

    public final HttpTaskParam build() {
      // The parent's checkParams runs before the local checks.
      checkParams();

      // For example, threadCount 0 or 7 throws IllegalStateException, while 1 and 6 pass.
      if (this.threadCount < 1 || this.threadCount > 6) {
        throw new IllegalStateException("threadCount error!".toString());
      }
      String fileName = this.getFileName();
      // A file name is mandatory: a missing one ends in a NullPointerException.
      if (fileName == null) {
        Intrinsics.throwNpe();
      }
      String fileDirPath = this.getParentDirPath();
      String referrer = this.getReferrer();
      String from = this.getFrom();
      // Missing parent dir, referrer and from become empty strings. The extras passed on are the
      // map built by addExtra when present, otherwise the object from getExtObj.
      return new HttpTaskParam(
          this.getDownloadUrl(),
          fileName,
          fileDirPath != null ? fileDirPath : "",
          this.threadCount,
          this.segmentSize,
          this.getExtMapInfo() != null ? this.getExtMapInfo() : this.getExtObj(),
          referrer != null ? referrer : "",
          from != null ? from : ""
      );
    }

    /**
     * Extras are either a string map or a single object, not both: once an ext object is set, this
     * throws. The map is created on the first call, and a repeated key overwrites the earlier
     * value.
     */
    public final Builder addExtra(String key, String value) {
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(value, "value");
      if (!(this.getExtObj() == null)) {
        throw new IllegalStateException("extObj and extMapInfo cannot be set at the same time".toString());
      } else {
        if (this.getExtMapInfo() == null) {
          this.setExtMapInfo(new HashMap());
        }
        Map extMap = this.getExtMapInfo();
        if (extMap == null) {
          Intrinsics.throwNpe();
        }

        extMap.put(key, value);
        return this;
      }
    }
  }
}
