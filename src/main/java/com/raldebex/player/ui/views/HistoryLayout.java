/*
 * Shows watch history as a horizontal list next to a history icon. initView inflates the layout,
 * gives the list a horizontal CatchLinearLayoutManager and a VideoHistoryAdapter that starts
 * empty, and adds the inflated tree as this frame's child. Callers then push rows through
 * setHistroyData and attach the item and icon listeners through the two setters, which also store
 * each listener in a field.
 */
package com.raldebex.player.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.listener2.VideoItemListener;

import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.player.ui.adapter.VideoHistoryAdapter;
import com.raldebex.player.utils.crash.CatchLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import skin.Skinnable;

/**
 * <b>Usage</b> 观片历史列表
 */
public class HistoryLayout extends FrameLayout implements Skinnable {
  public VideoHistoryAdapter adapter;
  public RecyclerView mVideos;
  public ImageView iconHistory;
  public VideoItemListener videoListener;
  public OnClickListener deleteListener;

  public HistoryLayout(@NonNull Context context,@Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public HistoryLayout(@NonNull Context context, @Nullable AttributeSet attrs,int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  public final void initView(Context context){
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, so layout params on the XML root are dropped; addView below then
    // gives the tree FrameLayout's default match-parent size.
    @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.layout_video_history, null);
    mVideos = view.findViewById(R.id.rvHomeHistory);
    mVideos.setLayoutManager(new CatchLinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
    adapter = new VideoHistoryAdapter(new ArrayList<>());
    mVideos.setAdapter(adapter);
    iconHistory = view.findViewById(R.id.ivHistory);
    addView(view);
    if (videoListener != null)adapter.setOnVideoFileListener(videoListener);
    if (deleteListener != null) iconHistory.setOnClickListener(deleteListener);
    applySkin();
  }

  @Override
  public void applySkin() {
    // Rebinds every row through the adapter; it also runs once at the end of initView.
    adapter.notifyDataSetChanged();
  }
  public final void resetChildPositions() {
    if(mVideos == null){
      return;
    }
    for (int i = 0; i < mVideos.getChildCount(); i++) {
      View child = mVideos.getChildAt(i);
      if (child != null) {
        child.setTranslationY(0);
        child.setVisibility(View.VISIBLE);
      }
    }
  }

  public void setHistroyData(List<VideoInfo> data){
    // Clears translation and restores visibility on the rows still attached, so a row reused for
    // the new data does not keep an earlier offset or hidden state.
    resetChildPositions();
    adapter.notifyData(data);
  }

  public void setOnDeleteHistory(OnClickListener listener) {
    // The listener is applied at once when the icon exists, and it is kept in deleteListener
    // either way.
    if (iconHistory != null){
      iconHistory.setOnClickListener(listener);
    }
    deleteListener = listener;
  }

  public void setOnUIVideoListener(VideoItemListener listener){
    if (adapter != null){
      adapter.setOnVideoFileListener(listener);
    }
    videoListener = listener;
  }

}
