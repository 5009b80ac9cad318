/*
 * Binds each SubLanguage to a row showing its name and a circle icon that is filled only for the
 * row whose adapter position equals curSelectPosition. Tapping a row stores that row's position
 * and redraws the list, so the chosen language is read back through getCurSelectPosition.
 */
package com.raldebex.pl.ui.subtitle.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.raldebex.subt.language.SubLanguage;

import java.util.List;

public final class LanguageAdapter extends BaseQuickAdapter<SubLanguage, BaseViewHolder> {

  /**
   * A position matching no row, such as -1, leaves every row unselected, because the comparison in
   * convert never succeeds.
   */
  private int curSelectPosition;

  public LanguageAdapter(int position, List<SubLanguage> data) {
    super(R.layout.adapter_subtitle_language, data);
    curSelectPosition = position;
  }

  @Override
  public void convert(BaseViewHolder viewHolder, SubLanguage language) {
    if (viewHolder == null) return;
    viewHolder.setText(R.id.tvLanguageName, language == null ? null : language.getLanguageName());

    final SkinColorPrimaryImageView iv =
        (SkinColorPrimaryImageView) viewHolder.getView(R.id.ivSelect);
    iv.setAutoFilterLightColor(false);
    boolean isSelected = false;
    if (viewHolder.getAdapterPosition() == curSelectPosition) {
      iv.setImageResource(R.drawable.ic_circle_selected);
      isSelected = true;
    } else {
      iv.setImageResource(R.drawable.ic_circle_unselected);
    }
    iv.setSelected(isSelected);
    viewHolder.setOnClickListener(R.id.llLanguageParent, v -> {
      // The position is read when the click happens, not when the row was bound, so it stays
      // correct if rows have moved since binding.
      setCurSelectPosition(viewHolder.getAdapterPosition());
      // A full refresh is needed because the previously selected row must also be rebound to show
      // the unselected icon.
      notifyDataSetChanged();
    });
  }

  public final int getCurSelectPosition() {
    return curSelectPosition;
  }

  public final void setCurSelectPosition(int curSelectPosition) {
    this.curSelectPosition = curSelectPosition;
  }
}
