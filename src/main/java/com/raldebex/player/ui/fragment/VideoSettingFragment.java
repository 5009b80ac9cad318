/*
 * Shows a list of video folders, each with a toggle that marks the folder as displayed or not
 * displayed, plus two switches for hidden files and no-media folders. The row binder in bindItem
 * reads each folder's state from the view model. On a toggle tap it records the path in
 * displayPath or notDisplayPath, writes an act entry, then asks the view model to flip the folder.
 * onCreate starts the view model's not-display observation, initView sets the title and switch
 * states, initEvent wires the switches, and onDestroyView turns the two path lists and a count of
 * not-displayed folders into summary entries.
 */
package com.raldebex.player.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.StatsReporter;
import app.download2.ViewUtils;
import app.prefs.PrefsEditor;
import app.prisaza.PrisaZaExtKt;
import analytics.ServiceLocator;
import media2.MediaManager;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import com.raldebex.md.database.entity.video.VideoFolderInfo;
import com.raldebex.player.base.vm.list.BaseTitleVMListFragment;
import com.raldebex.player.ui.viewmodel.VideoSettingVM;
import com.raldebex.player.ui.widget.toolbar.CommonToolBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import ui.binding.RecyclerViewBinder;

import titlebar.TitleBarHelper;

@StabilityInferred(parameters = 0)
public final class VideoSettingFragment extends BaseTitleVMListFragment<VideoSettingVM, VideoFolderInfo> {
    public static final int $stable = 8;
    public static final Companion Companion = new Companion(null);
    /**
     * Paths switched during this view's life: each tap adds the path to one list and removes one
     * copy from the other, so a path ends up only in the list that matches its latest toggle.
     */
    public final List<String> displayPath = new ArrayList();
    public final List<String> notDisplayPath = new ArrayList();
    /**
     * Defaults to empty; initView replaces it with the page_from argument when one is present.
     */
    private String pageFrom = "";

    /**
     * Turns a switch state into the on/off label used in the setting_action reports.
     */
    private final String getButtonState(boolean z) {
        return z ? "on" : "off";
    }

    @Override
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public void bindItem(RecyclerViewBinder.Builder builder) {
        // Views dimmed to 0.6 alpha when the folder is not displayed and restored to 1.0
        // otherwise; the toggle icon is not in this set, so it stays fully opaque.
        final Integer[] numArr = {Integer.valueOf(com.raldebex.app.R.id.ivCover), Integer.valueOf(com.raldebex.app.R.id.tvName), Integer.valueOf(com.raldebex.app.R.id.tvNum), Integer.valueOf(com.raldebex.app.R.id.tvPath), Integer.valueOf(com.raldebex.app.R.id.ivHidden), Integer.valueOf(com.raldebex.app.R.id.ivNoMedia)};
        // Single row type; the lambda binds one VideoFolderInfo per call, so every visibility and
        // alpha is set explicitly, because recycled rows keep values from earlier folders.
        builder.addTypeWithTeller(com.raldebex.app.R.layout.item_video_folder_not_display, null, (RecyclerView recyclerView, RecyclerViewBinder.DataBindingHolder dataBindingHolder, VideoFolderInfo videoFolderInfo, int i) -> {
            String path = videoFolderInfo.getPath();
            // Shown name: document file name for document URIs, otherwise the part after the separator
            String str2 = path;
            // A null path is passed through as the name; a document URI whose file cannot be
            // resolved or has no name shows an empty name.
            if (path != null) {
                if (PrisaZaExtKt.isDocumentUri(path)) {
                    DocumentFile uriStringToDocumentFile = PrisaZaExtKt.uriStringToDocumentFile(path);
                    str2 = "";
                    if (uriStringToDocumentFile != null) {
                        String name = uriStringToDocumentFile.getName();
                        if (name != null) {
                            str2 = name;
                        }
                    }
                } else if (path.length() != 0 && path.contains("/")) {
                    // The part after the last '/': "/storage/x" shows as "x".
                    str2 = path.substring(path.lastIndexOf("/") + 1);
                }
            }
            dataBindingHolder.bindChild(com.raldebex.app.R.id.tvName, str2);
            dataBindingHolder.bindChild(com.raldebex.app.R.id.tvPath, videoFolderInfo.getPath());
            dataBindingHolder.bindChild(com.raldebex.app.R.id.tvNum, String.valueOf(videoFolderInfo.getVideoCount()));
            ImageView imageView = (ImageView) dataBindingHolder.getView(com.raldebex.app.R.id.ivHidden);
            ImageView imageView2 = (ImageView) dataBindingHolder.getView(com.raldebex.app.R.id.ivNoMedia);
            // Both badges are hidden first and then re-shown by flag, so a recycled row never
            // keeps a badge from a previous folder.
            imageView.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            if (videoFolderInfo.isHidden()) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (videoFolderInfo.isNoMedia()) {
                imageView2.setVisibility(View.VISIBLE);
            }
            // Not-displayed folders get the not-display icon and dimmed views; the click handler
            // checks isNotDisplay again, so it acts on the state at tap time rather than at bind
            // time.
            if (vm().isNotDisplay(videoFolderInfo)) {
                dataBindingHolder.bindChild(com.raldebex.app.R.id.ivNotDisplay, com.raldebex.app.R.drawable.icon_edit_notdisplay);
                for (Integer intValue : numArr) {
                    dataBindingHolder.getView(intValue.intValue()).setAlpha(0.6f);
                }
            } else {
                dataBindingHolder.bindChild(com.raldebex.app.R.id.ivNotDisplay, com.raldebex.app.R.drawable.icon_display);
                for (Integer intValue2 : numArr) {
                    dataBindingHolder.getView(intValue2.intValue()).setAlpha(1.0f);
                }
            }
            View view = dataBindingHolder.getView(com.raldebex.app.R.id.ivNotDisplay);
            // Debounced click that flips the folder; a null folder or path is recorded as an empty
            // string in the path lists.
            ViewUtils.setDebouncedClickListenerDefaults(view, 0, it -> {
                String folderPath = "";
                if (videoFolderInfo != null) {
                    String infoPath = videoFolderInfo.getPath();
                    if (infoPath != null) {
                        folderPath = infoPath;
                    }
                }
                PrefsEditor editor;
                String act;
                // The path is moved to the matching list before changeDisplay runs, because
                // isNotDisplay must still report the old state to pick the branch.
                if (vm().isNotDisplay(videoFolderInfo)) {
                    displayPath.add(folderPath);
                    notDisplayPath.remove(folderPath);
                    editor = ServiceLocator.getService("video_scan_list");
                    act = "display";
                } else {
                    notDisplayPath.add(folderPath);
                    displayPath.remove(folderPath);
                    editor = ServiceLocator.getService("video_scan_list");
                    act = "not_display";
                }
                // Writes the chosen act to the video_scan_list editor and applies it, then the
                // view model flips the folder's state.
                editor.putString("act", act).apply();
                vm().changeDisplay(videoFolderInfo);
                return Unit.INSTANCE;
            }, 1, null);
        }, null);
    }

    @Override
    public int getContentLayoutId() {
        return com.raldebex.app.R.layout.fragment_video_setting;
    }

    public final String getPageFrom() {
        return this.pageFrom;
    }

    @Override
    public void initEvent() {
        super.initEvent();
        View view = getView();
        ((SwitchCompat) (view == null ? null : view.findViewById(com.raldebex.app.R.id.sw_query_video_file))).setOnCheckedChangeListener((button, z) -> {
            StatsReporter.getInstance().report("setting_action", "object", "show_hidden_videos", "old", getButtonState(!z), "new", getButtonState(z));
            vm().setIgnoreHideFile(!z);
        });
        View view2 = getView();
        ((SwitchCompat) (view2 == null ? null : view2.findViewById(com.raldebex.app.R.id.swNoMedia))).setOnCheckedChangeListener((button, z) -> {
            StatsReporter.getInstance().report("setting_action", "object", "video_no_media", "old", getButtonState(!z), "new", getButtonState(z));
            vm().isIgnoreNoMedia(!z);
        });
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        Bundle arguments = getArguments();
        // The page_from argument wins; with no arguments or no such key the current value, empty
        // by default, is kept.
        String string = arguments == null ? null : arguments.getString("page_from");
        if (string == null) {
            string = this.pageFrom;
        }
        setPageFrom(string);
        CommonToolBar toolBar = getToolBar();
        String string2 = getString(com.raldebex.app.R.string.manage_your_scan_list_title);
        toolBar.setTitle(string2);
        // Gravity 17 is Gravity.CENTER.
        getToolBar().setTitleGravity(17);
        View view = getView();
        ((SwitchCompat) (view == null ? null : view.findViewById(com.raldebex.app.R.id.sw_query_video_file))).setChecked(!MediaManager.getVideoDataManager().isSelectionMode());
        View view2 = getView();
        ((SwitchCompat) (view2 == null ? null : view2.findViewById(com.raldebex.app.R.id.swNoMedia))).setChecked(!MediaManager.getVideoDataManager().hasPendingScan());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs in onCreate, so the observation starts once per fragment instance, not again each
        // time the view is recreated.
        vm().startObserveNotDisplay(this);
        // Writes act=imp to video_scan_list each time the fragment is created.
        PrefsEditor putString = ServiceLocator.getService("video_scan_list").putString("act", "imp");
        putString.apply();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Counts folders the view model marks not displayed, e.g. three folders with one not
        // displayed give 1; this count goes out as videocount in both summary entries.
        List<VideoFolderInfo> videoFolderList = vm().getVideoFolderList();
        int i = 0;
        if (!(videoFolderList instanceof Collection) || !videoFolderList.isEmpty()) {
            Iterator<VideoFolderInfo> it = videoFolderList.iterator();
            int i2 = 0;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (vm().isNotDisplay(it.next()) && (i2 = i2 + 1) < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
            i = i2;
        }
        // Joins paths with commas and no trailing comma, e.g. ["/a", "/b"] gives "/a,/b" with
        // count 2; the entry is written only when the list is non-empty.
        if (this.displayPath.size() > 0) {
            StringBuilder sb = new StringBuilder();
            int i3 = 0;
            for (String append : this.displayPath) {
                int i4 = i3 + 1;
                if (i3 < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                sb.append(i3 == this.displayPath.size() - 1 ? String.valueOf(append) : append + ",");
                i3 = i4;
            }
            PrefsEditor putString = ServiceLocator.getService("video_display_status").putString("page_from", "inside").putString("act", "display").putString("item_name", sb.toString()).putString("count", String.valueOf(this.displayPath.size()));
            putString.putString("videocount", String.valueOf(i)).apply();
        }
        // Same join for paths turned off, written with act not_display and the same videocount.
        if (this.notDisplayPath.size() > 0) {
            StringBuilder sb2 = new StringBuilder();
            int i5 = 0;
            for (String append2 : this.notDisplayPath) {
                int i6 = i5 + 1;
                if (i5 < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                sb2.append(i5 == this.notDisplayPath.size() - 1 ? String.valueOf(append2) : append2 + ",");
                i5 = i6;
            }
            PrefsEditor putString2 = ServiceLocator.getService("video_display_status").putString("page_from", "inside").putString("act", "not_display").putString("item_name", sb2.toString()).putString("count", String.valueOf(this.notDisplayPath.size()));
            putString2.putString("videocount", String.valueOf(i)).apply();
        }
        // c1 is "1" when isSelectionMode is false, matching the checked state initView gives the
        // hidden-videos switch.
        PrefsEditor putString3 = ServiceLocator.getService("show_hidden_vid").putString("c1", MediaManager.getVideoDataManager().isSelectionMode() ? "0" : "1");
        putString3.apply();
        // c1 is "1" when hasPendingScan is false, matching the checked state initView gives the
        // no-media switch.
        PrefsEditor putString4 = ServiceLocator.getService("show_nomedia_vid").putString("c1", MediaManager.getVideoDataManager().hasPendingScan() ? "0" : "1");
        putString4.apply();
    }

    /**
     * Row clicks do nothing; only the toggle icon inside a row reacts.
     */
    @Override
    public void onItemClick(View view, VideoFolderInfo videoFolderInfo, int i) {
    }

    @Override
    public void onTitleRightViewClick(View view, int i) {
        TitleBarHelper.onRightViewClick(this, view, i);
    }

    public final void setPageFrom(String str) {
        this.pageFrom = str;
    }

    /**
     * Holds no members; it exists only as the static Companion instance.
     */
    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
