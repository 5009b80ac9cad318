/*
 * Holds one download task as a Room row in the DbDownloadInfo table, keyed by its task key, with
 * its URL, target directory and file name, state, sizes, error details, timings, range settings
 * and speed limit. Most fields can change through setters while the task runs; taskKey,
 * downloadUrl, threadCount and createTime are fixed at construction. resolveFileDir maps the
 * stored directory to the place an unfinished file is written when scoped storage is in use.
 * equals, hashCode and toString cover every column, so two rows compare equal only when all their
 * values match.
 */
package app.download3;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.io.File;

import app.context.AppContext;
import app.download5.DownloadUrl;
import app.storage2.ScopedStorageManager;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The table name defaults to the class name, which the DAO queries name directly;
 * DownloadConverters supplies the column conversion for types Room cannot store by itself, such as
 * DownloadUrl.
 */
@Entity
@TypeConverters({DownloadConverters.class})
public final class DbDownloadInfo {
    // Being the primary key, a second insert with the same taskKey replaces the earlier row,
    // because the DAO inserts with REPLACE.
    @PrimaryKey
    @ColumnInfo(name = "task_key")
    public final String taskKey;
    @ColumnInfo(name = "url")
    public final DownloadUrl downloadUrl;
    @ColumnInfo(name = "file_dir")
    public String fileDir;
    @ColumnInfo(name = "file_name")
    public String fileName;
    // Set only at construction; the defaulting constructor gives 1 when its bit is set.
    @ColumnInfo(name = "thread_count")
    public final int threadCount;
    @ColumnInfo(name = "part_support")
    public boolean partSupport;
    // Free-form state string; the shown code uses "PENDING" as the default and treats "SUCCESS"
    // specially in resolveFileDir, and queryByStates filters on this column.
    @ColumnInfo(name = "state")
    public String state;
    // The defaulting constructor puts -1 here, so callers must not treat this value as a byte
    // count without checking it first.
    @ColumnInfo(name = "content_length")
    public long contentLength;
    @ColumnInfo(name = "content_type")
    public String contentType;
    @ColumnInfo(name = "error_code")
    public int errorCode;
    @ColumnInfo(name = "error_reason")
    public String errorReason;
    @ColumnInfo(name = "create_time")
    public final long createTime;
    @ColumnInfo(name = "update_time")
    public long updateTime;
    @ColumnInfo(name = "retry_count")
    public int retryCount;
    @ColumnInfo(name = "download_duration")
    public long downloadDuration;
    @ColumnInfo(name = "request_range_align")
    public boolean requestRangeAlign;
    // Also defaults to -1 through the mask constructor, while requestRangeAlign defaults to false.
    @ColumnInfo(name = "request_range_length")
    public long requestRangeLength;
    @ColumnInfo(name = "ext_info_data")
    public String extInfoData;
    @ColumnInfo(name = "download_source")
    public String downloadSource;
    @ColumnInfo(name = "referrer")
    public String referrer;
    // Nullable, unlike the primitive columns, so a row may store no limit at all; the default is
    // null.
    @ColumnInfo(name = "limit_bytes_per_sec")
    public Long limitBytesPerSec;

    // Each of taskKey, downloadUrl, fileDir, fileName, state and contentType is checked and throws
    // NullPointerException when null, so these columns stay non-null; errorReason, extInfoData,
    // downloadSource, referrer and limitBytesPerSec may be null.
    public DbDownloadInfo(String taskKey, DownloadUrl downloadUrl, String fileDir, String fileName, int threadCount, boolean partSupport, String state, long contentLength, String contentType, int errorCode, String errorReason, long createTime, long updateTime, int retryCount, long downloadDuration, boolean requestRangeAlign, long requestRangeLength, String extInfoData, String downloadSource, String referrer, Long limitBytesPerSec) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        Intrinsics.checkNotNullParameter(fileDir, "fileDir");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        this.taskKey = taskKey;
        this.downloadUrl = downloadUrl;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.threadCount = threadCount;
        this.partSupport = partSupport;
        this.state = state;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.errorCode = errorCode;
        this.errorReason = errorReason;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.retryCount = retryCount;
        this.downloadDuration = downloadDuration;
        this.requestRangeAlign = requestRangeAlign;
        this.requestRangeLength = requestRangeLength;
        this.extInfoData = extInfoData;
        this.downloadSource = downloadSource;
        this.referrer = referrer;
        this.limitBytesPerSec = limitBytesPerSec;
    }

    // Arguments whose bit is set in mask are replaced by their default values
    public DbDownloadInfo(String taskKey, DownloadUrl downloadUrl, String fileDir, String fileName, int threadCount, boolean partSupport, String state, long contentLength, String contentType, int errorCode, String errorReason, long createTime, long updateTime, int retryCount, long downloadDuration, boolean requestRangeAlign, long requestRangeLength, String extInfoData, String downloadSource, String referrer, Long limitBytesPerSec, int mask, DefaultConstructorMarker marker) {
        // Only the bits from 16 up to 1048576 have defaults, so the first four arguments are
        // always used as given. For example, mask 192 (64 + 128) yields state "PENDING" and
        // contentLength -1, and keeps every other argument.
        this(taskKey, downloadUrl, fileDir, fileName, (mask & 16) != 0 ? 1 : threadCount, (mask & 32) != 0 ? true : partSupport, (mask & 64) != 0 ? "PENDING" : state, (mask & 128) != 0 ? -1L : contentLength, (mask & 256) != 0 ? "" : contentType, (mask & 512) != 0 ? 0 : errorCode, (mask & 1024) != 0 ? null : errorReason, (mask & 2048) != 0 ? 0L : createTime, (mask & 4096) != 0 ? 0L : updateTime, (mask & 8192) != 0 ? 0 : retryCount, (mask & 16384) != 0 ? 0L : downloadDuration, (mask & 32768) != 0 ? false : requestRangeAlign, (mask & 65536) != 0 ? -1L : requestRangeLength, (mask & 131072) != 0 ? null : extInfoData, (mask & 262144) != 0 ? null : downloadSource, (mask & 524288) != 0 ? null : referrer, (mask & 1048576) != 0 ? null : limitBytesPerSec);
    }

    public final void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final void setExtInfoData(String extInfoData) {
        this.extInfoData = extInfoData;
    }

    // The setters for fileDir, fileName, state and contentType reject null, keeping the same
    // non-null columns the constructor enforces.
    public final void setFileDir(String fileDir) {
        Intrinsics.checkNotNullParameter(fileDir, "<set-?>");
        this.fileDir = fileDir;
    }

    public final void setFileName(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "<set-?>");
        this.fileName = fileName;
    }

    public final void setPartSupport(boolean partSupport) {
        this.partSupport = partSupport;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setState(String state) {
        Intrinsics.checkNotNullParameter(state, "<set-?>");
        this.state = state;
    }

    public final void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public final void setContentType(String contentType) {
        Intrinsics.checkNotNullParameter(contentType, "<set-?>");
        this.contentType = contentType;
    }

    public final void setDownloadDuration(long downloadDuration) {
        this.downloadDuration = downloadDuration;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DbDownloadInfo)) {
            return false;
        }
        DbDownloadInfo dbDownloadInfo = (DbDownloadInfo) obj;
        // Compares all 21 columns, so two copies of one task differ as soon as, say, updateTime or
        // retryCount changes.
        return Intrinsics.areEqual(this.taskKey, dbDownloadInfo.taskKey) && Intrinsics.areEqual(this.downloadUrl, dbDownloadInfo.downloadUrl) && Intrinsics.areEqual(this.fileDir, dbDownloadInfo.fileDir) && Intrinsics.areEqual(this.fileName, dbDownloadInfo.fileName) && this.threadCount == dbDownloadInfo.threadCount && this.partSupport == dbDownloadInfo.partSupport && Intrinsics.areEqual(this.state, dbDownloadInfo.state) && this.contentLength == dbDownloadInfo.contentLength && Intrinsics.areEqual(this.contentType, dbDownloadInfo.contentType) && this.errorCode == dbDownloadInfo.errorCode && Intrinsics.areEqual(this.errorReason, dbDownloadInfo.errorReason) && this.createTime == dbDownloadInfo.createTime && this.updateTime == dbDownloadInfo.updateTime && this.retryCount == dbDownloadInfo.retryCount && this.downloadDuration == dbDownloadInfo.downloadDuration && this.requestRangeAlign == dbDownloadInfo.requestRangeAlign && this.requestRangeLength == dbDownloadInfo.requestRangeLength && Intrinsics.areEqual(this.extInfoData, dbDownloadInfo.extInfoData) && Intrinsics.areEqual(this.downloadSource, dbDownloadInfo.downloadSource) && Intrinsics.areEqual(this.referrer, dbDownloadInfo.referrer) && Intrinsics.areEqual(this.limitBytesPerSec, dbDownloadInfo.limitBytesPerSec);
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorReason() {
        return this.errorReason;
    }

    public final String getExtInfoData() {
        return this.extInfoData;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // Folds the same fields, in the same order as equals, with the multiplier 31; a null field
        // adds 0 and a boolean adds 1 or 0, so equal objects always hash alike.
        int hashCode = (((((((((((((((((((this.taskKey == null ? 0 : this.taskKey.hashCode()) * 31) + (this.downloadUrl == null ? 0 : this.downloadUrl.hashCode())) * 31) + (this.fileDir == null ? 0 : this.fileDir.hashCode())) * 31) + (this.fileName == null ? 0 : this.fileName.hashCode())) * 31) + this.threadCount) * 31) + (this.partSupport ? 1 : 0)) * 31) + (this.state == null ? 0 : this.state.hashCode())) * 31) + Long.hashCode(this.contentLength)) * 31) + (this.contentType == null ? 0 : this.contentType.hashCode())) * 31) + this.errorCode) * 31;
        String str = this.errorReason;
        // errorReason is the first nullable column, so its null case is handled separately before
        // the remaining numeric columns are folded in.
        int hashCode2 = (((((((((((((hashCode + (str == null ? 0 : str.hashCode())) * 31) + Long.hashCode(this.createTime)) * 31) + Long.hashCode(this.updateTime)) * 31) + this.retryCount) * 31) + Long.hashCode(this.downloadDuration)) * 31) + (this.requestRangeAlign ? 1 : 0)) * 31) + Long.hashCode(this.requestRangeLength)) * 31;
        String str2 = this.extInfoData;
        int hashCode3 = (hashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.downloadSource;
        int hashCode4 = (hashCode3 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.referrer;
        int hashCode5 = (hashCode4 + (str4 == null ? 0 : str4.hashCode())) * 31;
        Long l = this.limitBytesPerSec;
        if (l != null) {
            i = l.hashCode();
        }
        return hashCode5 + i;
    }

    public final String getFileDir() {
        return this.fileDir;
    }

    // Finished tasks, or any task when scoped storage is unsupported, keep fileDir as stored.
    // Otherwise the directory is placed under the app files directory. A path already under that
    // directory is returned unchanged. A document URI goes to the fixed subfolder "xdownload". Any
    // other path is joined under the files directory, so "/storage/emulated/0/Download" becomes
    // "<filesDir>/storage/emulated/0/Download".
    public final String resolveFileDir() {
        File file;
        String absolutePath;
        // Unfinished downloads under scoped storage are kept below the app's files directory
        if (Intrinsics.areEqual(this.state, "SUCCESS") || !ScopedStorageManager.INSTANCE.isSupported()) {
            return this.fileDir;
        }
        String str = this.fileDir;
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
        String absolutePath2 = context.getFilesDir().getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath2, "CommonEnv.getContext().filesDir.absolutePath");
        // The prefix test is case-sensitive and stops a path that is already inside the files
        // directory from being nested under it a second time.
        if (StringsKt.startsWith(str, absolutePath2, false)) {
            absolutePath = this.fileDir;
        } else {
            // A content URI string is not a file path and cannot be joined under filesDir, so one
            // shared folder is used for every such task instead.
            if (DocumentFile.isDocumentUri(AppContext.getContext(), Uri.parse(this.fileDir))) {
                file = new File(AppContext.getContext().getFilesDir(), "xdownload");
            } else {
                file = new File(AppContext.getContext().getFilesDir(), this.fileDir);
            }
            absolutePath = file.getAbsolutePath();
        }
        // Whichever branch ran, the result is checked to be non-null before it is returned.
        Intrinsics.checkNotNullExpressionValue(absolutePath, "if (fileDir.startsWith(C\u2026      }\n                }");
        return absolutePath;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final Long getLimitBytesPerSec() {
        return this.limitBytesPerSec;
    }

    public final boolean getPartSupport() {
        return this.partSupport;
    }

    public final String getReferrer() {
        return this.referrer;
    }

    public final boolean isRequestRangeAlign() {
        return this.requestRangeAlign;
    }

    public final long getRequestRangeLength() {
        return this.requestRangeLength;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final String getDownloadSource() {
        return this.downloadSource;
    }

    public final String getState() {
        return this.state;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    @Override
    public String toString() {
        // The downloadSource field is printed under the label "source" rather than its field name.
        return "DbDownloadInfo(taskKey=" + this.taskKey + ", downloadUrl=" + this.downloadUrl + ", fileDir=" + this.fileDir + ", fileName=" + this.fileName + ", threadCount=" + this.threadCount + ", partSupport=" + this.partSupport + ", state=" + this.state + ", contentLength=" + this.contentLength + ", contentType=" + this.contentType + ", errorCode=" + this.errorCode + ", errorReason=" + this.errorReason + ", createTime=" + this.createTime + ", updateTime=" + this.updateTime + ", retryCount=" + this.retryCount + ", downloadDuration=" + this.downloadDuration + ", requestRangeAlign=" + this.requestRangeAlign + ", requestRangeLength=" + this.requestRangeLength + ", extInfoData=" + this.extInfoData + ", source=" + this.downloadSource + ", referrer=" + this.referrer + ", limitBytesPerSec=" + this.limitBytesPerSec + ")";
    }

    public final int getThreadCount() {
        return this.threadCount;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final long getContentLength() {
        return this.contentLength;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final long getDownloadDuration() {
        return this.downloadDuration;
    }

    public final DownloadUrl getDownloadUrl() {
        return this.downloadUrl;
    }
}
