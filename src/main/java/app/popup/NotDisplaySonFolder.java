/*
 * Pairs an optional UIFolder with an optional VideoFolderInfo in an immutable value object. Its
 * equality, hash and text form are all derived from those two fields.
 */
package app.popup;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.player.bean.ui.UIFolder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)

/**
 * 不显示的子文件夹
 */

public final class NotDisplaySonFolder {

    public final UIFolder uiFolder;
    public final VideoFolderInfo videoFolderInfo;

    public NotDisplaySonFolder(UIFolder uiFolder, VideoFolderInfo videoFolderInfo) {
        this.uiFolder = uiFolder;
        this.videoFolderInfo = videoFolderInfo;
    }

    public  NotDisplaySonFolder(UIFolder uifolder, VideoFolderInfo videoFolderInfo, int mask, DefaultConstructorMarker marker) {
        // Bit value 1 in mask nulls uiFolder, and bit value 2 nulls videoFolderInfo. Mask 3, which
        // the no-argument constructor uses, leaves both fields null.
        this((mask & 1)!=0 ? null : uifolder, (mask & 2)!=0 ? null : videoFolderInfo);
    }


    public final UIFolder getUiFolder() {
        return this.uiFolder;
    }


    public final VideoFolderInfo getVideoFolderInfo() {
        return this.videoFolderInfo;
    }


    public  NotDisplaySonFolder() {
        this(null, null, 3, null);
    }


    @Override
    public boolean equals(Object other) {
        if (this ==other) {
            return  true;
        }
        if (!(other instanceof NotDisplaySonFolder)) {
            return  false;
        }
        NotDisplaySonFolder NotDisplaySonFolder = (NotDisplaySonFolder)other;
        // Two instances are equal only when both fields match under null-tolerant equality, so two
        // empty instances are equal.
        if (!Intrinsics.areEqual(this.uiFolder, NotDisplaySonFolder.uiFolder)) {
            return  false;
        }
        if (Intrinsics.areEqual(this.videoFolderInfo, NotDisplaySonFolder.videoFolderInfo)) {
            return  true;
        }
        return  false;
    }
    @Override
    public int hashCode(){
        UIFolder uiFolder = this.uiFolder;
        // The hash is 31 times the uiFolder hash plus the folder-info hash, with null counting as
        // 0. For example, hashes 2 and 5 give 67, and two nulls give 0.
        int result =(uiFolder==null ? 0 : uiFolder.hashCode()) * 31;
        VideoFolderInfo folderInfo = this.videoFolderInfo;
        return result+(folderInfo != null ? folderInfo.hashCode() : 0);
    }

    @Override
    public String toString(){
        return "NotDisplaySonFolder(uiFolder="+this.uiFolder+", videoFolderInfo="+this.videoFolderInfo+')';
    }
}
