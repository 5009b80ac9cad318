/*
 * Holds the mutable state of one download task, identified by taskKey and its DownloadUrl: file
 * location, length, state string, progress, speed, error and JSON extension data. Most setters
 * raise the changed flag, which stays raised until setChanged(false). Extension data is kept as
 * JSON text and parsed on demand into a cached object. The nested Builder rebuilds a task from a
 * database row, and getAbsoluteFileDir maps the stored directory to a real path for unfinished
 * tasks under scoped storage.
 */
package app.download5;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.reflect.TypeToken;

import app.context.AppContext;
import app.download3.DbDownloadInfo;
import app.log.PLog;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.storage2.ScopedStorageManager;
import app.util2.JsonUtils;
import kotlin.text.StringsKt;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

public final class TaskInfo {

  /**
   * Together with downloadUrl, this is the task's identity; equals and hashCode use only these
   * two.
   */
  public final String taskKey;

  public final DownloadUrl downloadUrl;

  public final long createTime;

  /**
   * May hold a plain path, a document URI or a name resolved under the app files directory;
   * getAbsoluteFileDir interprets it.
   */
  public String fileDir;
  public String fileName;

  /**
   * The constructor starts it at -1, which marks a length not yet set.
   */
  public long contentLength;
  public String etag;

  /**
   * Starts as PENDING; getAbsoluteFileDir and the Builder compare it with SUCCESS.
   */
  public String state;
  public long progress;

  public String speedText;

  public ErrorInfo errorInfo;

  /**
   * JSON text of the extension data; extObj caches its parsed form.
   */
  public String extInfo;

  public String extraInfo;

  public String checksum;

  public int resumeFlag;

  public long resumeOffset;

  public long lastUpdateTime;

  public String mimeType;

  public long downloadedBytes;

  public boolean visible;

  /**
   * Parsed cache of extInfo, filled by getExtInfoObject and cleared by setExtInfo.
   */
  public Object extObj;

  /**
   * Set to true by most setters. setFileDir and setVisible leave it alone, and since all fields
   * are public, direct field writes bypass it too.
   */
  public boolean changed;

  /**
   * When the task last started or finished.
   */
  public long updateTime;

  /**
   * Both arguments must be non-null. The other String fields start empty, except state, which
   * starts as PENDING, and extInfo, which stays null; visible starts true.
   */
  public TaskInfo(String taskKey, DownloadUrl downloadUrl, long createTime) {
    Intrinsics.checkNotNullParameter(taskKey, "taskKey");
    Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
    this.taskKey = taskKey;
    this.downloadUrl = downloadUrl;
    this.createTime = createTime;
    this.fileDir = "";
    this.fileName = "";
    this.contentLength = -1L;
    this.etag = "";
    this.state = "PENDING";
    this.speedText = "";
    this.extraInfo = "";
    this.checksum = "";
    this.mimeType = "";
    this.visible = true;
  }

  public final long getContentLength() {
    return contentLength;
  }

  public final String getEtag() {
    return etag;
  }

  public final long getCreateTime() {
    return createTime;
  }

  public final boolean isChanged() {
    return changed;
  }

  public final void setChanged(boolean changed) {
    this.changed = changed;
  }

  public final void markChanged(long checksum) {
    this.changed = true;
  }

  public final DownloadUrl getDownloadUrl() {
    return downloadUrl;
  }

  public final ErrorInfo getErrorInfo() {
    return errorInfo;
  }

  public final void setErrorInfo(ErrorInfo errorInfo) {
    this.changed = true;
    this.errorInfo = errorInfo;
  }

  public final String getExtInfo() {
    return extInfo;
  }

  public final void setExtInfo(String extInfo) {
    this.changed = true;
    this.extObj = null;
    this.extInfo = extInfo;
  }

  /**
   * Parses extInfo with Gson only while no cached object exists, and null or empty text returns
   * null. A parse error is logged and returns null, leaving extObj null so the next call tries
   * again. Once parsed, the cached object is returned for any typeOfT, so a later call with
   * another type gets the object built for the first.
   */
  public final <T> T getExtInfoObject(Type typeOfT) {
    Intrinsics.checkNotNullParameter(typeOfT, "typeOfT");
    if (extObj == null) {
      CharSequence extInfoText = extInfo;
      if (extInfoText != null && extInfoText.length() != 0) {
        try {
          extObj = JsonUtils.gson.fromJson(extInfo, typeOfT);
        } catch (Throwable e) {
          String message = "TaskInfo getExtInfoObj(type) error, " + e;
          PLog.warn("TaskInfo", message);
        }
      }
    }

    // The cast is unchecked, so a mismatch with the caller's T shows up only where the result is
    // used.
    T extInfoObject = (T) extObj;
    return extInfoObject == null ? null : extInfoObject;
  }

  public final Map<String, String> getExtInfoMap() {
    Type type = TaskInfo.mapStringType;
    Intrinsics.checkNotNullExpressionValue(type, "mapStringType");
    // Reads the extension data as a string map, sharing the same cache as getExtInfoObject.
    return (Map) this.getExtInfoObject(type);
  }

  public final String getFileDir() {
    return fileDir;
  }

  public final void setFileDir(String fileDir) {
    Intrinsics.checkNotNullParameter(fileDir, "<set-?>");
    this.fileDir = fileDir;
  }

  /**
   * 未完成的任务在分区存储下，返回应用私有目录中的实际下载目录
   */
  public final String getAbsoluteFileDir() {
    // A "SUCCESS" task, or a device without scoped storage, gets fileDir unchanged. Otherwise
    // fileDir is returned unchanged when the StringsKt.startsWith check against the files-dir path passes. A
    // document URI maps to filesDir/xdownload, and anything else resolves under filesDir, e.g.
    // "Movies" becomes <filesDir>/Movies.
    String currentDir = this.fileDir;
    String result;
    if (Intrinsics.areEqual(this.state, "SUCCESS")) {
      result = currentDir;
    } else if (ScopedStorageManager.INSTANCE.isSupported()) {
      String dir = this.fileDir;
      Context context = AppContext.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
      File filesDir = context.getFilesDir();
      Intrinsics.checkNotNullExpressionValue(filesDir, "CommonEnv.getContext().filesDir");
      String absolutePath = filesDir.getAbsolutePath();
      Intrinsics.checkNotNullExpressionValue(absolutePath, "CommonEnv.getContext().filesDir.absolutePath");
      if (StringsKt.startsWith(dir, absolutePath, false)) {
        result = currentDir;
      } else if (DocumentFile.isDocumentUri(AppContext.getContext(), Uri.parse(this.fileDir))) {
        context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
        filesDir = context.getFilesDir();
        File downloadDir = new File(filesDir, "xdownload");
        result = downloadDir.getAbsolutePath();
      } else {
        context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
        filesDir = context.getFilesDir();
        File file = new File(filesDir, this.fileDir);
        result = file.getAbsolutePath();
      }
    } else {
      result = currentDir;
    }

    Intrinsics.checkNotNullExpressionValue(result, "if (fileDir.startsWith(C\u2026          }\n            }");
    return result;
  }

  public final String getFileName() {
    return fileName;
  }

  public final void setFileName(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    this.changed = true;
    this.fileName = value;
  }

  public final boolean isVisible() {
    return visible;
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final long getProgress() {
    return progress;
  }

  public final void setProgress(long progress) {
    this.changed = true;
    this.progress = progress;
  }

  public final String getMimeType() {
    return mimeType;
  }

  public final void setMimeType(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    this.changed = true;
    this.mimeType = value;
  }

  public final String getSpeedText() {
    return speedText;
  }

  public final void markChangedByText(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    this.changed = true;
  }

  public final void setSpeedText(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    this.changed = true;
    this.speedText = value;
  }

  public final String getExtraInfo() {
    return extraInfo;
  }

  public final void setExtraInfo(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    this.changed = true;
    this.extraInfo = value;
  }

  public final int getResumeFlag() {
    return resumeFlag;
  }

  public final void setResumeFlag(int resumeFlag) {
    this.changed = true;
    this.resumeFlag = resumeFlag;
  }

  public final String getChecksum() {
    return checksum;
  }

  public final void setChecksum(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    this.changed = true;
    this.checksum = value;
  }

  public final long getResumeOffset() {
    return resumeOffset;
  }

  public final void setResumeOffset(long resumeOffset) {
    this.changed = true;
    this.resumeOffset = resumeOffset;
  }

  public final long getLastUpdateTime() {
    return lastUpdateTime;
  }

  public final void setLastUpdateTime(long lastUpdateTime) {
    this.changed = true;
    this.lastUpdateTime = lastUpdateTime;
  }

  public final String getState() {
    return state;
  }

  public final void setState(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    // Raises changed; the value is not checked against any list of states.
    this.changed = true;
    this.state = value;
  }

  public final String getTaskKey() {
    return taskKey;
  }

  public final long getDownloadedBytes() {
    return downloadedBytes;
  }

  public final void setDownloadedBytes(long downloadedBytes) {
    this.changed = true;
    this.downloadedBytes = downloadedBytes;
  }

  public final void setContentLength(long contentLength) {
    this.changed = true;
    this.contentLength = contentLength;
  }

  public final void setEtag(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    this.changed = true;
    this.etag = value;
  }

  @Override
  public String toString() {
    String text =
        "TaskInfo(taskKey='" + this.taskKey + "', url='" + this.downloadUrl + "', "
            + "fileDir='" + this.fileDir + "', fileName='" + this.fileName + "', "
            + "createTime=" + this.createTime + ", contentLength=" + this.contentLength
            + ", state='" + this.state + "', progress=" + this.progress
            + ", speed=" + this.speedText + ", errorInfo=" + this.errorInfo
            + ')';
    return text;
  }

  @Override
  public boolean equals(Object other) {
    // Only taskKey and downloadUrl are compared, so two snapshots of one task at different
    // progress are equal. A non-TaskInfo argument falls back to identity comparison and so gives
    // false.
    if (!(other instanceof TaskInfo)) {
      return super.equals(other);
    } else {
      String otherTaskKey = ((TaskInfo) other).taskKey;
      String currentTaskKey = this.taskKey;
      return !Intrinsics.areEqual(currentTaskKey, otherTaskKey)
          ? false
          : Intrinsics.areEqual(this.downloadUrl, ((TaskInfo) other).downloadUrl);
    }
  }

  @Override
  public int hashCode() {
    // The sum of the two hashes, consistent with equals. Progress or state updates do not change
    // it, but replacing the URL's attachment list does.
    return this.taskKey.hashCode() + this.downloadUrl.hashCode();
  }

  /**
   * Stateless converter from database rows; the shared instance is Companion.
   */
  public static final class Builder {

    public Builder() {
    }

    public Builder(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Copies a stored row into a new TaskInfo. Because it goes through the setters, the result
     * comes back with changed set to true. The row's content type fills both etag and mimeType,
     * with null becoming an empty string.
     */
    public final TaskInfo fromDownloadInfo(DbDownloadInfo dbDownloadInfo) {
      Intrinsics.checkNotNullParameter(dbDownloadInfo, "dbDownloadInfo");
      TaskInfo taskInfo = new TaskInfo(dbDownloadInfo.getTaskKey(), dbDownloadInfo.getDownloadUrl(),
          dbDownloadInfo.getCreateTime());

      taskInfo.setFileDir(dbDownloadInfo.getFileDir());
      taskInfo.setFileName(dbDownloadInfo.getFileName());
      // Assigned directly, so this does not raise changed.
      taskInfo.updateTime = dbDownloadInfo.getUpdateTime();
      taskInfo.setContentLength(dbDownloadInfo.getContentLength());
      taskInfo.setEtag(dbDownloadInfo.getContentType() == null ? "" : dbDownloadInfo.getContentType());
      taskInfo.setState(dbDownloadInfo.getState());
      taskInfo.setExtInfo(dbDownloadInfo.getExtInfoData());
      String text = null;
      String value;
      if (text == null) {
        value = "";
      } else {
        value = text;
      }

      taskInfo.markChangedByText(value);
      text = dbDownloadInfo.getContentType();
      if (text == null) {
        value = "";
      } else {
        value = text;
      }

      taskInfo.setMimeType(value);
      taskInfo.markChanged(dbDownloadInfo.getDownloadDuration());
      boolean resumable;
      // resumeFlag is 1 only when getLimitBytesPerSec is non-null and above 0. For example, 500
      // gives 1, while 0, a negative value or null falls through below and gives 0. The rest of
      // the mapping is the same on both paths.
      if (dbDownloadInfo.getLimitBytesPerSec() != null) {
        Long resumeOffset = dbDownloadInfo.getLimitBytesPerSec();
        if (resumeOffset == null) {
          Intrinsics.throwNpe();
        }

        if (resumeOffset > 0L) {
          resumable = true;
          taskInfo.setResumeFlag(resumable ? 1 : 0);
          // A finished row reports full progress: progress is set to contentLength.
          if (Intrinsics.areEqual(dbDownloadInfo.getState(), "SUCCESS")) {
            taskInfo.setProgress(dbDownloadInfo.getContentLength());
          }

          // Error code 0 means no error and leaves errorInfo null. Otherwise mask 4 builds an
          // ErrorInfo with the row's code and reason and no throwable.
          if (dbDownloadInfo.getErrorCode() != 0) {
            taskInfo.setErrorInfo(new ErrorInfo(dbDownloadInfo.getErrorCode(),
                dbDownloadInfo.getErrorReason(), null, 4, null));
          }

          // Visibility comes from the row's part-support flag.
          taskInfo.setVisible(dbDownloadInfo.getPartSupport());
          return taskInfo;
        }
      }

      resumable = false;
      taskInfo.setResumeFlag(resumable ? 1 : 0);
      if (Intrinsics.areEqual(dbDownloadInfo.getState(), "SUCCESS")) {
        taskInfo.setProgress(dbDownloadInfo.getContentLength());
      }

      if (dbDownloadInfo.getErrorCode() != 0) {
        taskInfo.setErrorInfo(new ErrorInfo(dbDownloadInfo.getErrorCode(),
            dbDownloadInfo.getErrorReason(), null, 4, null));
      }

      taskInfo.setVisible(dbDownloadInfo.getPartSupport());
      return taskInfo;
    }
  }

  /**
   * Gson type token for Map<String, String>, reused by getExtInfoMap.
   */
  public static final Type mapStringType = (new TypeToken<Map<String, ? extends String>>() {
  }).getType();

  /**
   * Shared Builder instance for converting rows.
   */
  public static final TaskInfo.Builder Companion = new TaskInfo.Builder(null);
}
