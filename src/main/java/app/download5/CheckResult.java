/*
 * Carries the outcome of a magnet or torrent check as returned by DownloadEngine: a result code
 * and message, the task key, content length and type, a suggested name, and an optional BtFile
 * list. All fields but btFileList are final and set in the constructor. btFileList is set
 * afterwards and is left out of equals and hashCode but printed by toString, so two results that
 * differ only in their file lists compare equal.
 */
package app.download5;

import com.raldebex.dl.publish.BtFile;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CheckResult {
    /**
     * Nullable and mutable; filled through setBtFileList after construction.
     */
    public List<BtFile> btFileList;
    public final int resultCode;
    public final Object resultMsg;
    public final String taskKey;
    public final long contentLength;
    public final String contentType;
    public final String suggestName;

    static {
        new Companion(null);
    }

    /**
     * resultMsg, taskKey, contentType and suggestName must be non-null; contentLength is stored
     * with no range check, so negative values pass through.
     */
    public CheckResult(int resultCode, Object resultMsg, String taskKey, long contentLength, String contentType, String suggestName) {
        Intrinsics.checkNotNullParameter(resultMsg, "resultMsg");
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        Intrinsics.checkNotNullParameter(suggestName, "suggestName");
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.taskKey = taskKey;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.suggestName = suggestName;
    }

    public final long getContentLength() {
        return this.contentLength;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final Object getResultMsg() {
        return this.resultMsg;
    }

    public final String getSuggestName() {
        return this.suggestName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CheckResult) {
            CheckResult checkResult = (CheckResult) obj;
            // Fields are compared in declaration order with null-safe equality; btFileList is not
            // compared.
            if (this.resultCode == checkResult.resultCode
                    && Intrinsics.areEqual(this.resultMsg, checkResult.resultMsg)
                    && Intrinsics.areEqual(this.taskKey, checkResult.taskKey)
                    && this.contentLength == checkResult.contentLength
                    && Intrinsics.areEqual(this.contentType, checkResult.contentType)
                    && Intrinsics.areEqual(this.suggestName, checkResult.suggestName)) {
                return true;
            }
        }
        return false;
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    public final void setBtFileList(List<BtFile> list) {
        this.btFileList = list;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31; contentLength is reduced to an
        // int by XORing its high 32 bits into the low 32, so 0x100000005 contributes 0x100000005 ^
        // 1 = 0x100000004, whose int value is 4.
        int hashCode = this.resultCode * 31;
        hashCode = (hashCode + (this.resultMsg != null ? this.resultMsg.hashCode() : 0)) * 31;
        hashCode = (hashCode + (this.taskKey != null ? this.taskKey.hashCode() : 0)) * 31;
        hashCode = ((hashCode + (int) (this.contentLength ^ this.contentLength >>> 32)) * 31
                + (this.contentType != null ? this.contentType.hashCode() : 0)) * 31;
        return hashCode + (this.suggestName != null ? this.suggestName.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CheckResult(resultCode=" + this.resultCode + ", resultMsg='" + this.resultMsg + "', taskKey='" + this.taskKey + "', contentLength=" + this.contentLength + ", contentType='" + this.contentType + "', suggestName='" + this.suggestName + "', btFileList=" + this.btFileList + ")";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
