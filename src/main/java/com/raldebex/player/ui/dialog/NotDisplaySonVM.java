/*
 * Holds the data for a folder-selection list: a flat list in which each parent folder is followed
 * by its child folders, plus the paths of the children currently selected. initData builds both
 * from the given folders and publishes the list under the "_data_list" binding key. isSelect and
 * select then read and toggle single paths.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import app.popup.NotDisplaySonFolder;

import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.player.bean.ui.UIFolder;
import com.lib.mvvm.vm.AndroidViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class NotDisplaySonVM extends AndroidViewModel {
    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;

    private List<NotDisplaySonFolder> dataList;
    /**
     * Paths of selected child folders; it may hold duplicates, since initData adds to it without
     * clearing it.
     */
    private final List<String> selectedPath;

    public NotDisplaySonVM(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.dataList = new ArrayList();
        this.selectedPath = new ArrayList();
    }

    public final List<NotDisplaySonFolder> getDataList() {
        return this.dataList;
    }

    public final List<String> getSelectedPath() {
        return this.selectedPath;
    }

    /**
     * Every child path starts out selected. A child with a null path makes the checkNotNull below
     * throw.
     */
    public final void initData(List<UIFolder> uiFolder) {
        Intrinsics.checkNotNullParameter(uiFolder, "uiFolder");

        List arrayList = new ArrayList();
        for (UIFolder folder : uiFolder) {
            arrayList.add(new NotDisplaySonFolder(folder, null, 2, null));
            for (VideoFolderInfo videoFolderInfo : folder.getFolderInfos()) {
                arrayList.add(new NotDisplaySonFolder(null, videoFolderInfo, 1, null));

                List<String> list = getSelectedPath();
                String path = videoFolderInfo.getPath();
                Intrinsics.checkNotNull(path);
                list.add(path);
            }
        }

        // Clearing and refilling keeps the same list object that getDataList returned before.
        getDataList().clear();
        getDataList().addAll(arrayList);
        setBindingValue("_data_list", getDataList());
    }

    public final boolean isSelect(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        return getSelectedPath().contains(path);
    }

    /**
     * Toggles a path: removes one occurrence if present, adds it otherwise; null or empty paths
     * are ignored.
     */
    public final void select(String path) {
        if (!(path == null || path.length() == 0)) {
            if (getSelectedPath().contains(path)) {
                getSelectedPath().remove(path);
            } else {
                getSelectedPath().add(path);
            }
        }
    }

    public final void setDataList(List<NotDisplaySonFolder> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.dataList = list;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
