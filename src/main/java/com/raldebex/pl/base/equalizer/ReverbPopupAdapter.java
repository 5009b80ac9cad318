/*
 * Binds reverb names to rows and colors the row whose adapter position matches the
 * "selected_reverb" int in the "equalizer" preferences. The primary color marks that row and all
 * others are white.
 */
package com.raldebex.pl.base.equalizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.context.AppContext;

import colors.ColorUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;

import kotlin.jvm.internal.Intrinsics;

import prefs.PreferenceUtils;

/**
 * 混响效果弹窗适配器
 */
public final class ReverbPopupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final SharedPreferences mSharedPreferences;

    public ReverbPopupAdapter() {
        super(R.layout.player_item_popup_reverb);

        mSharedPreferences = PreferenceUtils.getSharedPreferences(AppContext.getContext(), "equalizer",
                Context.MODE_PRIVATE);
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        if (holder != null) {
            // The stored index is read again on every bind, defaulting to 0 when nothing is saved.
            // A newly saved choice therefore shows once rows are rebound.
            final int selectedIndex = mSharedPreferences.getInt("selected_reverb", 0);
            Intrinsics.checkNotNull(item);
            holder.setText(R.id.tv, item);
            holder.setTextColor(R.id.tv, holder.getAdapterPosition() == selectedIndex ? ColorUtils.getColor(AppContext.getContext(), R.color.player_base_colorPrimary) : Color.WHITE);

        }
    }

}
