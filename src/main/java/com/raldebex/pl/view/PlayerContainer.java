/*
 * A FrameLayout that reports window attach and detach to a single AttachStateListener, once per
 * transition. The shared attached flag blocks repeats: an attach is forwarded only when the view
 * is not already attached, and a detach only when it is. Below API 12, the view's own
 * onAttachedToWindow and onDetachedFromWindow drive the listener. From API 12 on,
 * setOnAttachStateChangeListener adds a platform View.OnAttachStateChangeListener instead.
 */
package com.raldebex.pl.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PlayerContainer
  extends FrameLayout
{
  /**
   * Starts false; if the view is already attached when the listener is set, no attach is reported
   * until the next attach.
   */
  public boolean attached;
  public PlayerContainer.AttachStateListener listener;
  
  public PlayerContainer(Context paramContext)
  {
    super(paramContext);
  }
  
  public PlayerContainer(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  public PlayerContainer(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  @Override
  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Only below API 12; on newer versions the platform listener added in
    // setOnAttachStateChangeListener reports instead, so the same event is never reported by both
    // paths.
    if (Build.VERSION.SDK_INT < 12)
    {
      PlayerContainer.AttachStateListener localAttachStateListener = this.listener;
      if ((localAttachStateListener != null) && (!this.attached))
      {
        this.attached = true;
        localAttachStateListener.onViewAttachedToWindow(this);
      }
    }
  }
  
  @Override
  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (Build.VERSION.SDK_INT < 12)
    {
      PlayerContainer.AttachStateListener localAttachStateListener = this.listener;
      if ((localAttachStateListener != null) && (this.attached))
      {
        this.attached = false;
        localAttachStateListener.onViewDetachedFromWindow(this);
      }
    }
  }
  
  /**
   * On API 12+, each call adds another platform listener without removing earlier ones. All of
   * them read the current listener field and share attached, so after the first one reports, the
   * others see the flag already flipped and skip.
   */
  public void setOnAttachStateChangeListener(PlayerContainer.AttachStateListener paramAttachStateListener)
  {
    this.listener = paramAttachStateListener;
    if (Build.VERSION.SDK_INT >= 12) {
      addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
      {
        @Override
        public void onViewAttachedToWindow(View paramAnonymousView)
        {
          if ((PlayerContainer.this.listener != null) && (!PlayerContainer.this.attached))
          {
            PlayerContainer.this.attached = true;
            PlayerContainer.this.listener.onViewAttachedToWindow(PlayerContainer.this);
          }
        }
        
        @Override
        public void onViewDetachedFromWindow(View paramAnonymousView)
        {
          if ((PlayerContainer.this.listener != null) && (PlayerContainer.this.attached))
          {
            PlayerContainer.this.attached = false;
            PlayerContainer.this.listener.onViewDetachedFromWindow(PlayerContainer.this);
          }
        }
      });
    }
  }
  
  public static abstract interface AttachStateListener
  {
    public abstract void onViewAttachedToWindow(View paramView);
    
    public abstract void onViewDetachedFromWindow(View paramView);
  }
}
