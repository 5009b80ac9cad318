/*
 * A RecyclerView adapter that lists playback speed options as single text rows, showing the speed
 * with an "x" suffix and colouring the selected one. Tapping a row marks that speed selected and
 * the others unselected, shows a toast with the speed as a percentage, passes the option to the
 * registered SpeedSelectListener and redraws every row. The option list is a static field, so all
 * adapter instances and their row holders read and change the same list, and notifyData or a new
 * adapter replaces it for all of them.
 */
package com.raldebex.pl.ui.controller.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.app.R;

import app.audioplayer.ToastUtils;

import java.util.List;

import colors.ColorUtils;

import app.player.view.SpeedSelectListener;

import speed.SpeedOption;

public class VideoRateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Selection state lives in the SpeedOption objects themselves, and the adapter reads it on every
   * bind.
   */
  public static List<SpeedOption> mList;
  public SpeedSelectListener mOnVideoTrack;

  public VideoRateAdapter(List<SpeedOption> list) {
    mList = list;
  }

  public void notifyData(List<SpeedOption> list) {
    mList = list;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    if (null == mList)
      return 0;
    return mList.size();
  }

  @Override
  public int getItemViewType(int i) {
    // Only one row type exists, so the type check in onBindViewHolder always passes.
    return 0;
  }

  public SpeedSelectListener getOnVideoFileListener() {
    return mOnVideoTrack;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    if (getItemViewType(i) == 0) {
      // Rejects a position outside the current list, since the shared list may have been replaced
      // since that position was laid out.
      if (null == mList || mList.size() <= i) {
        return;
      }
      if (mList.isEmpty() || i < 0) {
        return;
      }
      RateViewHolder rateViewHolder = (RateViewHolder) viewHolder;
      SpeedOption video = mList.get(i);
      Context context = rateViewHolder.rateText.getContext();
      rateViewHolder.rateText.setText(video.speed + "x");
      rateViewHolder.rateText.setTextColor(video.selected ? ColorUtils.getColor(context,
          R.color.player_ui_colorPrimary) : context.getResources().getColor(R.color.white));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View i_video_rate = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_video_rate, viewGroup, false);
    return new RateViewHolder(i_video_rate);
  }

  public void setOnVideoFileListener(SpeedSelectListener onTrackSelectListener) {
    mOnVideoTrack = onTrackSelectListener;
  }

  public class RateViewHolder extends RecyclerView.ViewHolder {

    public TextView rateText;

    public RateViewHolder(View view) {
      super(view);
      rateText = view.findViewById(R.id.txt_video_rate);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is unbound
          // or a layout is pending, and the negative check below rejects it.
          int adapterPosition = getAdapterPosition();
          if (null == mList || mList.size() <= adapterPosition) {
            return;
          }
          if (mList.isEmpty() || adapterPosition < 0) {
            return;
          }
          if (view == null) {
            return;
          }
          Context context = view.getContext();
          if (context == null) {
            return;
          }
          SpeedOption clickSpeedOption = mList.get(adapterPosition);
          int listSize = mList.size();
          // Options are matched by speed string, not by object identity, so each entry with the
          // clicked speed is selected and all others are cleared. If a matching entry is already
          // selected, the click ends here with no toast, callback or refresh.
          for (int i = 0; i < listSize; i++) {
            SpeedOption mVideoRate = mList.get(i);
            if (mVideoRate.speed.equals(clickSpeedOption.speed)) {
              if (mVideoRate.selected) {
                return;
              }
              mVideoRate.selected = true;
              clickSpeedOption.selected = true;
              // Float.parseFloat throws NumberFormatException for a non-numeric speed. Example:
              // speed "1.5" gives 1.5 * 100 = 150.0, shown as "150.0%" after the tips text.
              float rate = Float.parseFloat(mVideoRate.speed);
              ToastUtils.showText(
                  context.getString(R.string.slide_to_adjust_tips) + " " + rate * 100F + "%");
              if (null != mOnVideoTrack) {
                mOnVideoTrack.onSpeedSelected(clickSpeedOption);
              }
            } else {
              mVideoRate.selected = false;
            }
          }
          // A full refresh, because any row's colour may have changed, not just the tapped one.
          notifyDataSetChanged();
        }
      });
    }
  }
}
