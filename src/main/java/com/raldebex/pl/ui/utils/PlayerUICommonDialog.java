/*
 * Shows a two-button dialog with a title, a message and optional custom button labels. It builds
 * on BaseDialog, supplying the layout id and size through getLayoutId, getWidth and getHeight.
 * initView copies the stored strings into the layout's text views, so a text setter shows on
 * screen only if it runs before initView. The button handlers read the listeners through their
 * getters at click time, so a listener set later still fires.
 */
package com.raldebex.pl.ui.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerUICommonDialog
  extends BaseDialog
{
  private String content;
  private String leftText;
  private Function0<Unit> onLeftClickListener;
  private Function0<Unit> onRightClickListener;
  private String rightText;
  private String title;
  
  public PlayerUICommonDialog(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, Function0<Unit> paramFunction01, Function0<Unit> paramFunction02)
  {
    super(paramContext, R.style.setting_dialog, 0, 4, null);
    // Only context is checked; title, content, labels and both listeners may be null.
    Intrinsics.checkNotNullParameter(paramContext, "context");
    this.title = paramString1;
    this.content = paramString2;
    this.leftText = paramString3;
    this.rightText = paramString4;
    this.onLeftClickListener = paramFunction01;
    this.onRightClickListener = paramFunction02;
  }
  
  // Each set bit in paramInt replaces the matching argument with null.
  public PlayerUICommonDialog(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, Function0<Unit> paramFunction01, Function0<Unit> paramFunction02, int paramInt, DefaultConstructorMarker paramDefaultConstructorMarker)
  {
    // Example: a mask of 0x60 (0x20 | 0x40) drops both listeners, so each button only dismisses
    // the dialog; bit 0x1 is not tested, so the context is always passed through.
    this(paramContext, (paramInt & 0x2) != 0 ? null : paramString1, (paramInt & 0x4) != 0 ? null : paramString2, (paramInt & 0x8) != 0 ? null : paramString3, (paramInt & 0x10) != 0 ? null : paramString4, (paramInt & 0x20) != 0 ? null : paramFunction01, (paramInt & 0x40) != 0 ? null : paramFunction02);
  }
  
  public final String getContent()
  {
    return this.content;
  }
  
  @Override
  public int getHeight()
  {
    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the dialog's height follows its content.
    return -2;
  }
  
  @Override
  public int getLayoutId()
  {
    return R.layout.player_ui_dialog_common;
  }
  
  public final String getLeftText()
  {
    return this.leftText;
  }
  
  public final Function0<Unit> getOnLeftClickListener()
  {
    return this.onLeftClickListener;
  }
  
  public final Function0<Unit> getOnRightClickListener()
  {
    return this.onRightClickListener;
  }
  
  public final String getRightText()
  {
    return this.rightText;
  }
  
  public final String getTitle()
  {
    return this.title;
  }
  
  @Override
  public int getWidth()
  {
    // The width is a fixed dimension resource, which getDimensionPixelOffset converts to whole
    // pixels by truncating.
    return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_260);
  }
  
  @Override
  public void initView(Bundle paramBundle)
  {
    // Tapping outside the dialog does not close it, so the user must press one of the two buttons.
    setCanceledOnTouchOutside(false);
    ((TextView)findViewById(R.id.tvTitle)).setText(this.title);
    ((TextView)findViewById(R.id.tvContent)).setText(this.content);
    // A null or empty label leaves the button's text as defined in the layout; a null title or
    // content is shown as empty text.
    if (!TextUtils.isEmpty(this.leftText)) {
      ((TextView)findViewById(R.id.tvCancel)).setText(this.leftText);
    }
    if (!TextUtils.isEmpty(this.rightText)) {
      ((TextView)findViewById(R.id.tvOK)).setText(this.rightText);
    }
    ((TextView)findViewById(R.id.tvOK)).setOnClickListener(view -> {
      // A null right listener just dismisses the dialog.
      Function0<Unit> listener = getOnRightClickListener();
      if (listener != null) {
        listener.invoke();
      }
      // Dismiss runs after the callback, so the callback still sees the dialog showing.
      dismiss();
    });
    ((TextView)findViewById(R.id.tvCancel)).setOnClickListener(view -> {
      // The left button follows the same order: the optional callback first, then dismiss.
      Function0<Unit> listener = getOnLeftClickListener();
      if (listener != null) {
        listener.invoke();
      }
      dismiss();
    });
  }
  
  /**
   * Changing the text fields after initView does not update the views that are already bound.
   */
  public final void setContent(String paramString)
  {
    this.content = paramString;
  }
  
  public final void setLeftText(String paramString)
  {
    this.leftText = paramString;
  }
  
  public final void setOnLeftClickListener(Function0<Unit> paramFunction0)
  {
    this.onLeftClickListener = paramFunction0;
  }
  
  public final void setOnRightClickListener(Function0<Unit> paramFunction0)
  {
    this.onRightClickListener = paramFunction0;
  }
  
  public final void setRightText(String paramString)
  {
    this.rightText = paramString;
  }
  
  public final void setTitle(String paramString)
  {
    this.title = paramString;
  }
}
