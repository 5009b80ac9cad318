/*
 * Lets touches that no child of this frame consumes fall through to a separate fleshView, so that
 * a view placed elsewhere can still react to them.
 */
package com.raldebex.player.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * <b>Usage</b> 显示和触摸事件传递
 */
@StabilityInferred(parameters = 0)
public final class SoulView extends FrameLayout {
  public View fleshView;

  public SoulView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SoulView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

  }


  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean ret = super.dispatchTouchEvent(ev);
    if (!ret && fleshView != null && ev != null){
      int[] pos = new int[]{0, 0};
      getFleshView().getLocationOnScreen(pos);
      MotionEvent targetEvent;
      // When the touch lies below fleshView's top edge on screen, a copy of the event with y set
      // to 0 is sent in place of the original; touches at or above that edge go through unchanged.
      if (ev.getRawY() > pos[1]){
        targetEvent = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(), ev.getX(), 0, ev.getMetaState());
      }else{
        targetEvent = ev;
      }
      boolean handle = false;
      // Any exception thrown inside fleshView is swallowed, so the touch is simply reported as
      // unhandled.
      try {
        handle = fleshView.dispatchTouchEvent(targetEvent);
      }catch (Exception e){
        // exceptions from the target view are ignored
      }
      if (handle){
        ret = true;
      }
    }
    return ret;
  }

  /**
   * <h3>fleshView</h3>
   * <br/> 子 View 未处理触摸事件时接收事件的视图
   */
  public final View getFleshView(){
    return this.fleshView;
  }

  /**
   * 设置在子 View 未处理触摸事件时接收事件的视图
   */
  public final void setFleshView(View fleshView){
    this.fleshView = fleshView;
  }

}
