/*
 * Lets the user pick a subtitle text size between 15 and 50 with a seek bar, and a color from a
 * fixed nine-color grid. Instances come from Companion.create, which puts the session tag into the
 * arguments, where it is read lazily. initView loads the saved customization from
 * SubtitleController, marks the matching color, clamps the size and moves the seek bar to that
 * size. Every change goes through callback, which applies the style to the session's
 * VideoPlayerPresenter and then notifies the optional listener. Color picks and seek bar releases
 * are also reported to the "subtitle_action" analytics service.
 */
package com.raldebex.pl.ui.subtitle.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseChildDialogFragment;
import com.raldebex.pl.ui.model.SubtitleColor;
import com.raldebex.pl.ui.model.SubtitleCustomization;
import com.raldebex.pl.ui.ui.adapter.SubtitleColorAdapter;

import app.audioplayer.DrawableFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.decoder.VideoPlayerPresenter;

import app.util2.DensityUtils;

import app.subtitle2.SubtitleController;

import colors.ColorUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import analytics.ServiceLocator;

public final class SubtitleCustomizationDialogFragment extends BaseChildDialogFragment {
  public static final SubtitleCustomizationDialogFragment.Factory Companion = new SubtitleCustomizationDialogFragment.Factory();
  /**
   * The saved color is matched against this palette by exact int equality, so a saved color
   * outside it leaves no cell selected.
   */
  private final List<Integer> colors;
  private Function1<? super SubtitleCustomization, Unit> customizationListener;
  private int curColor;
  public int curTextSize;
  public final int maxTextSize;
  public final int minTextSize;
  private SubtitleColorAdapter subtitleColorAdapter;
  /**
   * requireArguments throws IllegalStateException when no arguments were set, so the fragment
   * should be built through the factory. A missing key yields "".
   */
  private final Lazy sessionTag$delegate;

  public SubtitleCustomizationDialogFragment() {
    super();
    this.sessionTag$delegate = LazyKt.lazy(new Function0<String>() {
      @Override
      public final String invoke() {
        return requireArguments().getString("session_tag", "");
      }
    });
    this.maxTextSize = 50;
    this.minTextSize = 15;
    // These starting values are replaced by the saved customization in initView.
    this.curColor = Color.parseColor("#FFFFFF");
    this.curTextSize = SubtitleController.DEFAULT_TEXT_SIZE;
    this.colors = Arrays.asList(new Integer[]{Color.parseColor("#FFFFFF"), Color.parseColor("#8E8E93"),
          Color.parseColor("#FF3B30"), Color.parseColor("#FF9500"),
          Color.parseColor("#FFCC00"), Color.parseColor("#4CD964"),
          Color.parseColor("#5AC8FA"), Color.parseColor("#007AFF"),
          Color.parseColor("#5856D6")});
  }

  private final String getSessionTag() {
    return (String)this.sessionTag$delegate.getValue();
  }

  @Override
  public void _$_clearFindViewByIdCache() {
  }

  /**
   * The presenter is updated before the listener runs, so a listener sees the style already
   * applied to the player.
   */
  public final void callback() {
    VideoPlayerPresenter.getOrCreate(this.getSessionTag()).setSubtitleStyle(this.curTextSize, this.curColor);
    Function1<? super SubtitleCustomization, Unit> listener = this.customizationListener;
    if (listener != null) {
      listener.invoke(new SubtitleCustomization(this.curTextSize, this.curColor));
    }

  }

  public final Function1<SubtitleCustomization, Unit> getCustomizationListener() {
    return (Function1<SubtitleCustomization, Unit>) this.customizationListener;
  }

  @Override
  public int getHeight() {
    // In portrait the panel takes half the screen height, and in landscape getWidth gives half the
    // screen width instead. The other dimension returns -1 in each case.
    return this.isPortrait() ? DensityUtils.getScreenHeight(this.getContext()) / 2 : -1;
  }

  @Override
  public int getLayoutId() {
    return R.layout.player_ui_subtitle_customization;
  }

  @Override
  public int getWidth() {
    return this.isPortrait() ? -1 : DensityUtils.getScreenWidth(this.getContext()) / 2;
  }

  @Override
  public void initView(Bundle bundle) {
    SubtitleController controller = SubtitleController.INSTANCE;
    String sessionTag = this.getSessionTag();
    SubtitleCustomization customization = controller.loadCustomization(sessionTag);
    this.curTextSize = customization.getTextSize();
    this.curColor = customization.getColor();
    List<SubtitleColor> list = new ArrayList<>();
    Iterator<Integer> iterator = this.colors.iterator();

    while(iterator.hasNext()) {
      int colorValue = iterator.next();
      // Marks only the palette entry equal to the saved color.
      SubtitleColor color = colorValue == this.curColor ? new SubtitleColor(colorValue, true) : new SubtitleColor(colorValue, false);
      list.add(color);
    }

    this.subtitleColorAdapter = new SubtitleColorAdapter(list);

    this.subtitleColorAdapter.setOnItemClickListener((adapter, view, position) -> {
      // Only the clicked color stays selected
      for (Object item : SubtitleCustomizationDialogFragment.this.subtitleColorAdapter.getData()) {
        ((SubtitleColor) item).setSelect(false);
      }

      SubtitleCustomizationDialogFragment.this.subtitleColorAdapter.getData().get(position).setSelect(true);
      SubtitleCustomizationDialogFragment.this.subtitleColorAdapter.notifyDataSetChanged();
      // The color is read from the clicked item, so curColor always holds a palette value.
      SubtitleCustomizationDialogFragment.this.curColor = SubtitleCustomizationDialogFragment.this.subtitleColorAdapter.getData().get(position).getColor();
      SubtitleCustomizationDialogFragment.this.callback();
      // The state is the 1-based palette index, for example "1" for white.
      ServiceLocator.getService("subtitle_action").put("act", "customization").put("state", String.valueOf(position + 1)).report();
    });
    ((TextView)(this.getView() == null ? null : this.getView().findViewById(R.id.tvMax))).setText((CharSequence)String.valueOf(this.maxTextSize));
    ((TextView)(this.getView() == null ? null : this.getView().findViewById(R.id.tvMin))).setText((CharSequence)String.valueOf(this.minTextSize));
    ((RecyclerView)(this.getView() == null ? null : this.getView().findViewById(R.id.recyclerView))).setLayoutManager((RecyclerView.LayoutManager)(new GridLayoutManager(this.getContext(), 6)));
    RecyclerView recyclerView = (RecyclerView)(this.getView() == null ? null : this.getView().findViewById(R.id.recyclerView));
    recyclerView.setAdapter(this.subtitleColorAdapter);
    // Clamping keeps the fraction computed below within 0 to 1. For example, a saved size of 10
    // becomes 15, which maps to progress 0.
    if (this.curTextSize < this.minTextSize) {
      this.curTextSize = this.minTextSize;
    } else if (this.curTextSize > this.maxTextSize) {
      this.curTextSize = this.maxTextSize;
    }

    ((SeekBar)(this.getView() == null ? null : this.getView().findViewById(R.id.seekBar))).setProgressDrawable(DrawableFactory.createProgressDrawable(1728053247, 0, -1711276033, 0, ColorUtils.getColor(this.getContext(), R.color.player_ui_colorAccent), 0));
    ((SeekBar)(this.getView() == null ? null : this.getView().findViewById(R.id.seekBar))).setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)(new SeekBar.OnSeekBarChangeListener() {
      // fromUser is ignored, so the programmatic setProgress further down also lands here whenever
      // it changes the value, and that runs callback with the restored size.
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Worked example with max 100: progress 50 gives 50/100*35+15 = 32.5, which rounds to
        // 33.
        SubtitleCustomizationDialogFragment fragment = SubtitleCustomizationDialogFragment.this;
        // Map the progress fraction onto the text size range
        fragment.curTextSize = Math.round((float)progress / (float)seekBar.getMax() * (float)(SubtitleCustomizationDialogFragment.this.maxTextSize - SubtitleCustomizationDialogFragment.this.minTextSize) + (float)SubtitleCustomizationDialogFragment.this.minTextSize);
        SubtitleCustomizationDialogFragment.this.callback();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the final size is reported, on release, rather than every step of a drag.
        ServiceLocator.getService("subtitle_action").put("act", "customization").put("state", String.valueOf(SubtitleCustomizationDialogFragment.this.curTextSize)).report();
      }
    }));
    SeekBar seekBar = (SeekBar)(this.getView() == null ? null : this.getView().findViewById(R.id.seekBar));
    float textSize = (float)this.curTextSize;
    int min = this.minTextSize;
    float fraction = (float)min;
    // For example, a saved size of 33 gives (33-15)/35 ≈ 0.514, so with a max of 100 the progress
    // becomes 51. Mapping 51 back gives 32.85, which rounds to 33, so the size survives the round
    // trip.
    fraction = (textSize - fraction) / (float)(this.maxTextSize - min);
    View rootView = this.getView();
    View seekBarView;
    if (rootView == null) {
      seekBarView = null;
    } else {
      seekBarView = rootView.findViewById(R.id.seekBar);
    }

    // The cast truncates toward zero, and the listener's rounding restores the exact size.
    seekBar.setProgress((int)(fraction * (float)((SeekBar)seekBarView).getMax()));
    ImageView backView = (ImageView)(this.getView() == null ? null : this.getView().findViewById(R.id.ivBack));
    backView.setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
      public final void onClick(View v) {
        // This variant does not throw if the host's state has already been saved.
        SubtitleCustomizationDialogFragment.this.dismissAllowingStateLoss();
      }
    }));
  }

  /**
   * The listener is optional: callback skips it when it is null, while still applying the style to
   * the presenter.
   */
  public final void setCustomizationListener(Function1<? super SubtitleCustomization, Unit> function1) {
    this.customizationListener = function1;
  }

  public static final class Factory {
    public Factory() {
    }

    /**
     * Wires the session tag into the arguments under "session_tag", the key that the lazy getter
     * reads.
     */
    public final SubtitleCustomizationDialogFragment create(String sessionTag) {
      SubtitleCustomizationDialogFragment customizationDialogFragment = new SubtitleCustomizationDialogFragment();
      Bundle bundle = new Bundle();
      bundle.putString("session_tag", sessionTag);
      customizationDialogFragment.setArguments(bundle);
      return customizationDialogFragment;
    }
  }
}
