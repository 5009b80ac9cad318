/*
 * A WoWoViewPager that ignores the Tab key: its key dispatch reports Tab as unhandled before the
 * pager or its children see it, and passes every other key event, including a null one, to the
 * normal dispatch.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.compose.runtime.internal.StabilityInferred;

import com.nightonke.wowoviewpager.WoWoViewPager;

import kotlin.jvm.internal.DefaultConstructorMarker;

@StabilityInferred(
   parameters = 0
)
public final class NotKeyTabWoWoViewPaper extends WoWoViewPager {
   public NotKeyTabWoWoViewPaper(Context context, AttributeSet attrs) {
      // Mask 4 resets defStyleAttr to 0.
      this(context, attrs, 0, 4, null);
   }

   public NotKeyTabWoWoViewPaper(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   // Arguments whose bit is set in the mask fall back to their defaults.
   public NotKeyTabWoWoViewPaper(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   // Swallows the Tab key (keycode 61).
   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      boolean isTab = event != null && event.getKeyCode() == 61;
      // Returning false reports the Tab event as unhandled to whoever dispatched it.
      return isTab ? false : super.dispatchKeyEvent(event);
   }
}
