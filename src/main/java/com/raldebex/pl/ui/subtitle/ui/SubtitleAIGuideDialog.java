/*
 * Shows a guide dialog about AI subtitles over a translucent dark background and reports its show
 * and close events to the "subtitle_action" analytics service. On opening, it calls
 * onScreenOff(true) on the session's VideoPlayerPresenter, which is looked up by sessionTag. The
 * search button closes this dialog and opens SubtitleOnlineDialog for the same session, with
 * English preset as the subtitle language.
 */
package com.raldebex.pl.ui.subtitle.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;
import com.raldebex.subt.language.SubLanguage;

import analytics.ServiceLocator;

import app.util.Prefs;

import app.decoder.VideoPlayerPresenter;

import kotlin.jvm.functions.Function0;

public final class SubtitleAIGuideDialog extends BaseDialog {

  private final Lazy mPresenter$delegate;
  public final String sessionTag;

  public SubtitleAIGuideDialog(Context context, String sessionTag) {
    super(
            context,
            0, 0,
            6, null);
    this.sessionTag = sessionTag;
    // The presenter is created lazily, so getOrCreate runs on the first getMPresenter call in
    // initView, after sessionTag has been assigned.
    this.mPresenter$delegate = LazyKt.lazy(new Function0<VideoPlayerPresenter>() {
      @Override
      public final VideoPlayerPresenter invoke() {
        return VideoPlayerPresenter.getOrCreate(SubtitleAIGuideDialog.this.sessionTag);
      }
    });
  }

  private final VideoPlayerPresenter getMPresenter() {
    Object value = mPresenter$delegate.getValue();
    return (VideoPlayerPresenter) value;
  }

  @Override
  public int getBackgroundColor() {
    // This is an ARGB hex value: alpha cc makes the dark grey about 80% opaque.
    return Color.parseColor("#cc292929");
  }

  @Override
  public int getLayoutId() {
    return R.layout.player_ui_dialog_online_subtitle_ai_guide;
  }

  @Override
  public void initView(Bundle bundle) {
    ServiceLocator.getService("subtitle_action").put("act", "ai_guide_show").report();
    getMPresenter().onScreenOff(true);
    ((ImageView) findViewById(R.id.ivClose)).setOnClickListener(v -> {
      SubtitleAIGuideDialog.this.onBackPressed();
    });

    ((TextView) findViewById(R.id.tvSearch)).setOnClickListener(v -> {
      dismiss();
      Context context = getContext();
      SubtitleOnlineDialog player = new SubtitleOnlineDialog(context,
          false,
          sessionTag,
          "ai_guide");
      // The stored "en" preference matches the English language that is handed to the new dialog
      // on the next line.
      Prefs.putString3("subtitle_language", "en");
      player.setCurSubLanguage(new SubLanguage("eng", "en", "English", true,true));
      player.show();
    });
  }

  @Override
  public void onBackPressed() {
    // The close button calls this method too, so the close event is reported for both the back key
    // and the close button.
    super.onBackPressed();
    ServiceLocator.getService("subtitle_action").put("act", "ai_guide_close").report();
  }
}
