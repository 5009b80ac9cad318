package com.raldebex.player.ui.fragment;

import android.os.Bundle;
import android.view.View;

import app.audioplayer.FileUtils;
import app.files.PenDriveFile;
import app.navigation.PlayerHelper;

import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.base.vm.list.BaseTitleVMListFragment;
import com.raldebex.player.ui.viewmodel.PenDriveFileListVM;

import java.util.ArrayList;
import java.util.List;

import media2.MediaManager;
import storage.document.DocumentInfo;
import ui.binding.RecyclerViewBinder;

/**
 * A USB drive's page, opened from its row on the folder tab: the drive's folders, then its videos,
 * as PenDriveFileListVM loads them; a tap on a folder lists that folder the same way, back the
 * folder above; a tap on a video plays the shown folder's videos from it.
 */
public final class PenDriveFileListFragment extends BaseTitleVMListFragment<PenDriveFileListVM, PenDriveFile> {

    public static Bundle createArguments(String driveName) {
        Bundle bundle = new Bundle();
        bundle.putString("drive_name", driveName);
        return bundle;
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        String name = getArguments() == null ? null : getArguments().getString("drive_name");
        List<DocumentInfo> drives = MediaManager.getPenDriveManager().getDeviceList().getValue();
        for (DocumentInfo drive : drives == null ? new ArrayList<DocumentInfo>() : drives) {
            if (drive.getName().equals(name)) {
                getToolBar().setTitle(drive.getPath());
                vm().loadPenDriveData(drive, getViewLifecycleOwner(), item -> item instanceof VideoInfo);
            }
        }
    }

    @Override
    public void bindItem(RecyclerViewBinder.Builder builder) {
        builder.addTypeWithTeller(R.layout.adapter_son_dir, null, (RecyclerViewBinder.ItemDataBinder<PenDriveFile>) (recyclerView, holder, data, position) -> {
            holder.bindChild(R.id.tvDirName, data.folder.getName());
            holder.getView(R.id.ivMore).setVisibility(View.GONE);
        }, (RecyclerViewBinder.ItemDataTypeTeller<PenDriveFile>) item -> item.folder != null);
        builder.addTypeWithTeller(R.layout.adapter_son_video, null, (RecyclerViewBinder.ItemDataBinder<PenDriveFile>) (recyclerView, holder, data, position) -> {
            holder.bindChild(R.id.tvDirName, data.videoInfo.getTitle());
            holder.bindChild(R.id.tvDesInfo, FileUtils.INSTANCE.formatFileSize(data.videoInfo.getSize()));
            holder.getView(R.id.ivMore).setVisibility(View.GONE);
        }, (RecyclerViewBinder.ItemDataTypeTeller<PenDriveFile>) item -> item.videoInfo != null);
    }

    @Override
    public void onItemClick(View view, PenDriveFile item, int position) {
        if (item.folder != null) {
            vm().openFolder(item.folder.getDocumentFile());
        }
        if (item.videoInfo == null) {
            return;
        }
        List<VideoInfo> videos = new ArrayList<>();
        for (PenDriveFile file : vm().getPenDriveFileList()) {
            if (file.videoInfo != null) videos.add(file.videoInfo);
        }
        PlayerHelper.INSTANCE.playVideos(requireContext(), videos, videos.indexOf(item.videoInfo),
                view.findViewById(R.id.ivCover), "pen_drive", false, "", null);
    }

    /** Back lists the folder above the one shown, and leaves the page at the drive's root. */
    @Override
    public void onBackPressed() {
        if (!vm().openParentFolder()) {
            super.onBackPressed();
        }
    }
}
