/*
 * Row model for a download list, where type picks the kind of row: 0 is a title row with a
 * UIDownloadTitle, 1 is a task row with a TaskInfo, and the factory's createFromAd builds ad rows
 * of type -1 that hold only an ad object. Selection and edit flags are nullable Booleans changed
 * through setters, and a progress bean and an ad object are attached after construction. equals
 * and hashCode branch on type. Task rows with task info hash by task key alone, yet they are equal
 * only when a long list of task properties all match.
 */
package app.files;

import androidx.compose.runtime.internal.StabilityInferred;

import adplayer.AdInfo;
import app.download2.DeeplinkBean;
import app.download5.TaskInfo;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class UIDownload {
    /**
     * Shared factory instance; ad rows are built through it rather than through a constructor.
     */
    public static final Factory FACTORY = new Factory(null);
    /**
     * Branch key for equals and hashCode; in equals, any value other than 0 or 1 falls back to
     * identity.
     */
    public int type;
    public UIDownloadTitle title;
    public TaskInfo taskInfo;
    public Boolean isSelect;
    public Boolean isEdit;
    /**
     * Set only through setProgress, never by a constructor, and left out of equals, hashCode and
     * toString.
     */
    public DeeplinkBean progress;
    /**
     * Like progress, it is assigned after construction and is not part of equals or toString.
     */
    public AdInfo adObject;
    public UIDownload(int i, UIDownloadTitle uIDownloadTitle, TaskInfo taskInfo, Boolean isSelect, Boolean isEdit) {
        this.type = i;
        this.title = uIDownloadTitle;
        this.taskInfo = taskInfo;
        this.isSelect = isSelect;
        this.isEdit = isEdit;
    }

    /**
     * Mask bits 2, 4, 8 and 16 replace title, taskInfo, isSelect and isEdit with null. The type is
     * always taken as passed, so bit 1 has no effect.
     */
    public UIDownload(int i, UIDownloadTitle uIDownloadTitle, TaskInfo taskInfo, Boolean isSelect, Boolean isEdit, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(i, (i2 & 2) != 0 ? null : uIDownloadTitle, (i2 & 4) != 0 ? null : taskInfo, (i2 & 8) != 0 ? null : isSelect, (i2 & 16) != 0 ? null : isEdit);
    }

    public final AdInfo getAdObject() {
        return this.adObject;
    }

    public final DeeplinkBean getProgress() {
        return this.progress;
    }

    public final TaskInfo getTaskInfo() {
        return this.taskInfo;
    }

    public final UIDownloadTitle getTitle() {
        return this.title;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Objects that are not UIDownload are never equal; which branch runs depends only on this
     * row's type.
     */
    public final boolean equals(Object other) {
        if (!(other instanceof UIDownload)) {
            return false;
        }
        // Title rows match on title text and count
        if (this.type == 0) {
            UIDownloadTitle uIDownloadTitle = this.title;
            Integer num = null;
            // Title text is read null-safely on both sides, so two rows without titles pass here
            // and again on the null counts. Example: titles ("Done", 3) and ("Done", 4) pass this
            // test but fail on the count.
            if (Intrinsics.areEqual(uIDownloadTitle == null ? null : uIDownloadTitle.getTitle(), ((UIDownload) other).title == null ? null : ((UIDownload) other).title.getTitle())) {
                UIDownloadTitle uIDownloadTitle2 = this.title;
                Integer valueOf = uIDownloadTitle2 == null ? null : Integer.valueOf(uIDownloadTitle2.getCount());
                UIDownloadTitle uIDownloadTitle3 = ((UIDownload) other).title;
                if (uIDownloadTitle3 != null) {
                    num = Integer.valueOf(uIDownloadTitle3.getCount());
                }
                return Intrinsics.areEqual(valueOf, num);
            }
            return false;
        }
        // Rows of other types, and task rows where either side lacks task info, fall back to
        // Object.equals and so equal only themselves. Two ad rows are therefore equal only when
        // they are the same instance.
        if (this.type != 1 || this.taskInfo == null || ((UIDownload) other).taskInfo == null) {
            return super.equals(other);
        }
        // Task rows match when every shown task property is the same
        TaskInfo taskInfo = this.taskInfo;
        // The repeated checkNotNull calls restate what the null test above already ensured, so
        // they do not throw here.
        Intrinsics.checkNotNull(taskInfo);
        String taskKey = taskInfo.getTaskKey();
        TaskInfo taskInfo2 = ((UIDownload) other).taskInfo;
        Intrinsics.checkNotNull(taskInfo2);
        // Properties are compared in a fixed order, and the first mismatch returns false: key,
        // content length, state, download URL, speed text, ETag, creation time, file name,
        // progress, then file directory.
        if (Intrinsics.areEqual(taskKey, taskInfo2.getTaskKey())) {
            TaskInfo taskInfo3 = this.taskInfo;
            Intrinsics.checkNotNull(taskInfo3);
            long contentLength = taskInfo3.getContentLength();
            TaskInfo taskInfo4 = ((UIDownload) other).taskInfo;
            Intrinsics.checkNotNull(taskInfo4);
            if (contentLength == taskInfo4.getContentLength()) {
                TaskInfo taskInfo5 = this.taskInfo;
                Intrinsics.checkNotNull(taskInfo5);
                String state = taskInfo5.getState();
                TaskInfo taskInfo6 = ((UIDownload) other).taskInfo;
                Intrinsics.checkNotNull(taskInfo6);
                if (Intrinsics.areEqual(state, taskInfo6.getState())) {
                    TaskInfo taskInfo7 = this.taskInfo;
                    Intrinsics.checkNotNull(taskInfo7);
                    String urlPath = taskInfo7.getDownloadUrl().getUrl();
                    TaskInfo taskInfo8 = ((UIDownload) other).taskInfo;
                    Intrinsics.checkNotNull(taskInfo8);
                    if (Intrinsics.areEqual(urlPath, taskInfo8.getDownloadUrl().getUrl())) {
                        TaskInfo taskInfo9 = this.taskInfo;
                        Intrinsics.checkNotNull(taskInfo9);
                        String speedText = taskInfo9.getSpeedText();
                        TaskInfo taskInfo10 = ((UIDownload) other).taskInfo;
                        Intrinsics.checkNotNull(taskInfo10);
                        // Speed text and progress are both compared, so two snapshots of one task
                        // stop being equal once either changes. hashCode, built from the key
                        // alone, stays the same for both snapshots.
                        if (Intrinsics.areEqual(speedText, taskInfo10.getSpeedText())) {
                            TaskInfo taskInfo11 = this.taskInfo;
                            Intrinsics.checkNotNull(taskInfo11);
                            String etag = taskInfo11.getEtag();
                            TaskInfo taskInfo12 = ((UIDownload) other).taskInfo;
                            Intrinsics.checkNotNull(taskInfo12);
                            if (Intrinsics.areEqual(etag, taskInfo12.getEtag())) {
                                TaskInfo taskInfo13 = this.taskInfo;
                                Intrinsics.checkNotNull(taskInfo13);
                                long createTime = taskInfo13.getCreateTime();
                                TaskInfo taskInfo14 = ((UIDownload) other).taskInfo;
                                Intrinsics.checkNotNull(taskInfo14);
                                if (createTime == taskInfo14.getCreateTime()) {
                                    TaskInfo taskInfo15 = this.taskInfo;
                                    Intrinsics.checkNotNull(taskInfo15);
                                    String fileName = taskInfo15.getFileName();
                                    TaskInfo taskInfo16 = ((UIDownload) other).taskInfo;
                                    Intrinsics.checkNotNull(taskInfo16);
                                    if (Intrinsics.areEqual(fileName, taskInfo16.getFileName())) {
                                        TaskInfo taskInfo17 = this.taskInfo;
                                        Intrinsics.checkNotNull(taskInfo17);
                                        long progress = taskInfo17.getProgress();
                                        TaskInfo taskInfo18 = ((UIDownload) other).taskInfo;
                                        Intrinsics.checkNotNull(taskInfo18);
                                        if (progress == taskInfo18.getProgress()) {
                                            TaskInfo taskInfo19 = this.taskInfo;
                                            Intrinsics.checkNotNull(taskInfo19);
                                            String fileDir = taskInfo19.getFileDir();
                                            TaskInfo taskInfo20 = ((UIDownload) other).taskInfo;
                                            Intrinsics.checkNotNull(taskInfo20);
                                            // Every earlier property has matched by this point, so
                                            // the file directory decides the result.
                                            return Intrinsics.areEqual(fileDir, taskInfo20.getFileDir());
                                        }
                                        return false;
                                    }
                                    return false;
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public final Boolean getIsEdit() {
        return this.isEdit;
    }

    public final Boolean getIsSelect() {
        return this.isSelect;
    }

    public final void setAdObject(AdInfo adInfo) {
        this.adObject = adInfo;
    }

    public final void setProgress(DeeplinkBean deeplinkBean) {
        this.progress = deeplinkBean;
    }

    public final void setEdit(Boolean bool) {
        this.isEdit = bool;
    }

    /**
     * For task rows hashed by key this leaves hashCode unchanged; for any other row it changes the
     * hash, and setEdit does the same.
     */
    public final void setSelect(Boolean bool) {
        this.isSelect = bool;
    }

    /**
     * Task rows with task info hash on the task key alone, in line with equals. For other rows,
     * type, title, task info and both flags take part. Progress and the ad object do not, so
     * setting them leaves the hash unchanged. For example, a row from createFromAd hashes to
     * -1*31*31*31*31 = -923521.
     */
    public final int hashCode() {
        if (this.type == 1 && this.taskInfo != null) {
            String taskKey = this.taskInfo.getTaskKey();
            // A task row whose key is null hashes to 0.
            return taskKey == null ? 0 : taskKey.hashCode();
        }
        int i = this.type * 31;
        UIDownloadTitle uIDownloadTitle = this.title;
        int hashCode = (i + (uIDownloadTitle == null ? 0 : uIDownloadTitle.hashCode())) * 31;
        TaskInfo taskInfo = this.taskInfo;
        int hashCode2 = (hashCode + (taskInfo == null ? 0 : taskInfo.hashCode())) * 31;
        Boolean bool = this.isSelect;
        int hashCode3 = (hashCode2 + (bool == null ? 0 : bool.hashCode())) * 31;
        Boolean bool2 = this.isEdit;
        return hashCode3 + (bool2 != null ? bool2.hashCode() : 0);
    }

    public final String toString() {
        return "UIDownload(type=" + this.type + ", title=" + this.title + ", taskInfo=" + this.taskInfo + ", isSelect=" + this.isSelect + ", isEdit=" + this.isEdit + ')';
    }

    /**
     * Stateless builder for ad rows; the marker constructor only delegates to the no-argument one,
     * which lets FACTORY be created.
     */
    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final UIDownload createFromAd(AdInfo adObject) {
            Intrinsics.checkNotNullParameter(adObject, "adObject");
            // Mask 30 sets bits 2, 4, 8 and 16, so title, task info and both flags are null and
            // only type -1 is kept.
            UIDownload uIDownload = new UIDownload(-1, null, null, null, null, 30, null);
            uIDownload.setAdObject(adObject);
            return uIDownload;
        }
    }
}
