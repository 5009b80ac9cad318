/*
 * Binds FileInfo entries into rows from the file selector layout, each showing an icon, a name
 * drawn in the entry's own text color, and a selected state on the icon. The base quick adapter
 * calls convert once per row, and the adapter keeps no state beyond the list it was given.
 */
package com.raldebex.pl.ui.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.pl.ui.model.FileInfo;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FileSelectorAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {

    public FileSelectorAdapter(List<FileInfo> datas) {
        super(R.layout.player_ui_file_selector, datas);
        Intrinsics.checkNotNullParameter(datas, "datas");
    }

    @Override
    public void convert(BaseViewHolder holder, FileInfo item) {
        if (item != null) {

            if (holder != null) {
                holder.setImageResource(R.id.ivIcon, item.getIcon());
            }

            if (holder != null) {
                holder.setText(R.id.tvName, item.getName());
            }

            if (holder != null) {
                holder.setTextColor(R.id.tvName, item.getTextColor());
            }

            // Selection is shown only through the icon view's selected state, so any selected look
            // comes from how the icon's resources respond to that state.
            ImageView ivIcon = holder == null ? null : (ImageView) holder.getView(R.id.ivIcon);
            if (ivIcon != null) ivIcon.setSelected(item.isSelect());
        }
    }
}
