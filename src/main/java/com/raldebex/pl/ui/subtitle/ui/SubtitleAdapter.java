/*
 * Binds each OSubtitle to a row showing its file name, its language, a size label and a selection
 * circle marked only at curSelectPosition. Unlike LanguageAdapter, it sets no click handler, so
 * callers must call setCurSelectPosition and refresh the adapter themselves. Sizes are formatted
 * with decimal units (1000 per step) as whole numbers through executeDivide.
 */
package com.raldebex.pl.ui.subtitle.ui;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.raldebex.subt.model.OSubtitle;

import java.text.DecimalFormat;
import java.util.List;

public final class SubtitleAdapter extends BaseQuickAdapter<OSubtitle, BaseViewHolder> {

  private int curSelectPosition;
  private final String UNIT_B;
  private final String UNIT_GB;
  private final String UNIT_KB;
  private final long SIZE_GB;
  private final long SIZE_KB;
  private final String UNIT_MB;
  private final long SIZE_MB;
  private final String FORMAT_PATTERN;

  public SubtitleAdapter(int position, List<? extends OSubtitle> data) {
    super(R.layout.adapter_subtitle_select, (List<OSubtitle>) data);
    curSelectPosition = position;
    this.UNIT_B = "b";
    this.UNIT_KB = "kb";
    this.UNIT_MB = "mb";
    this.UNIT_GB = "gb";
    this.SIZE_KB = 1000;
    this.SIZE_MB = 1000000;
    this.SIZE_GB = 1000000000;
    this.FORMAT_PATTERN = "#";
  }

  /**
   * The first argument is the numerator. With the "#" pattern, DecimalFormat prints no decimals
   * and rounds half-even, so 1500/1000 gives "2" and 2500/1000 also gives "2".
   */
  private String executeDivide(long divisor, long dividend) {
    return new DecimalFormat(FORMAT_PATTERN).format((double) divisor / dividend);
  }

  @Override
  public void convert(BaseViewHolder viewHolder, OSubtitle OSubtitle) {
    if (viewHolder == null) return;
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
    // A null subtitle or a null file name both end up as an empty string in the title view.
    String subName = "";
    subName = OSubtitle != null ? OSubtitle.getSubFileName() :
        (subName != null ? subName : "");
    if (subName == null) subName = "";
    String language = OSubtitle == null ? null : OSubtitle.getLanguageName();
    // This default stays in place when the size string cannot be parsed: Long.parseLong throws
    // NumberFormatException, which the catch below swallows.
    String fileSize = "/0kb";
    try {
      long size = 0L;
      if (OSubtitle != null) {
        String subSize = OSubtitle.getSubSize();
        if (subSize != null) {
          size = Long.parseLong(subSize);
        }
      }
      fileSize = "/" + getFileSize(size);
    } catch (Exception ignored) {
    }
    ((TextView) viewHolder.getView(R.id.tvSubtitle)).setText(subName);
    ((TextView) viewHolder.getView(R.id.tvDes)).setText(language + fileSize);
  }

  public final int getCurSelectPosition() {
    return curSelectPosition;
  }

  /**
   * Thresholds are checked from largest to smallest. For example, 999 returns "999b", 1000 returns
   * "1kb", 1,500,000 returns "2mb" and 1,000,000,000 returns "1gb". Negative sizes fall into the
   * bytes branch.
   */
  public final String getFileSize(long size) {
    String value;
    String unit;
    long gbSize = this.SIZE_GB;
    if (size >= gbSize) {
      String gbValue = executeDivide(size, gbSize);
      String gbUnit = this.UNIT_GB;
      value = gbValue;
      unit = gbUnit;
    } else {
      long mbSize = this.SIZE_MB;
      if (size >= mbSize) {
        String mbValue = executeDivide(size, mbSize);
        String mbUnit = this.UNIT_MB;
        value = mbValue;
        unit = mbUnit;
      } else {
        long kbSize = this.SIZE_KB;
        if (size < kbSize) {
          return size + this.UNIT_B;
        }
        String kbValue = executeDivide(size, kbSize);
        unit = this.UNIT_KB;
        value = kbValue;
      }
    }
    return value + unit;
  }

  public final void setCurSelectPosition(int curSelectPosition) {
    this.curSelectPosition = curSelectPosition;
  }
}
