/*
 * Shows equalizer style entries as rows from one layout, each with the style name and a background
 * chosen by selection state. StyleItem holds the name and the selected flag, and Holder keeps the
 * name TextView it looks up once when the row is created. convert reads the flag only when a row
 * is bound, so a change made through setSelected appears only after that row is bound again.
 */
package com.raldebex.pl.base.equalizer;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import colors.ColorUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;

import app.util2.DensityUtils;

import app.audioplayer.DrawableFactory;

public final class EqualizerStyleAdapter extends BaseQuickAdapter<EqualizerStyleAdapter.StyleItem, EqualizerStyleAdapter.Holder> {
    public EqualizerStyleAdapter() {
        super(R.layout.player_item_equalizer_style);
    }

    @Override
    public void convert(Holder helper, StyleItem item) {
        if (helper != null) {
            helper.getTvStyleName().setText(item.getStyleName());
            if (item.isSelected()) {
                // Selected rows get a filled rectangle in the primary color, and other rows get an
                // outlined rectangle with a fixed stroke color. The dp sizes are converted to
                // pixels for the current screen density, so the corner and stroke look the same on
                // every screen.
                helper.getTvStyleName().setBackground(DrawableFactory.instance.createRectDrawable(ColorUtils.getColor(mContext, R.color.player_base_colorPrimary), DensityUtils.dpToPx(mContext, 2f)));
            } else {
                helper.getTvStyleName().setBackground(DrawableFactory.instance.createStrokeDrawable(DensityUtils.dpToPx(mContext, 2f), Color.parseColor("#88FFFFFF"), DensityUtils.dpToPx(mContext, 1f)));
            }
        }
    }

    public final static class Holder extends BaseViewHolder {
        private final TextView tvStyleName;

        public Holder(View itemView) {
            super(itemView);
            tvStyleName = itemView.findViewById(R.id.tvStyleName);
        }

        public final TextView getTvStyleName() {
            return tvStyleName;
        }
    }

    public final static class StyleItem {
        public String styleName;
        public boolean selected;

        public StyleItem(String styleName) {
            this.styleName = styleName;
        }

        public final String getStyleName() {
            return styleName;
        }

        public final boolean isSelected() {
            return selected;
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
