/*
 * Renders subtitle color choices as swatches: each row's color view is filled with the entry's
 * color, and a marker view is shown only for the entry flagged as selected. Selection is stored in
 * the SubtitleColor items themselves, so changing it means updating the items and rebinding the
 * rows.
 */
package com.raldebex.pl.ui.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.pl.ui.model.SubtitleColor;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleColorAdapter extends BaseQuickAdapter<SubtitleColor, BaseViewHolder> {

    public SubtitleColorAdapter(List<SubtitleColor> datas) {
        super(R.layout.player_ui_adapter_subtitle_color, datas);
        Intrinsics.checkNotNullParameter(datas, "datas");
    }

    @Override
    public void convert(BaseViewHolder holder, SubtitleColor item) {
        if (item != null) {

            if (holder != null) {
                holder.setVisible(R.id.viewSelect, item.isSelect());
            }

            if (holder != null) {
                holder.setBackgroundColor(R.id.viewColor, item.getColor());
            }
        }
    }
}
