/*
 * A ViewPager whose swiping can be switched off at run time. While noScroll is set, both touch
 * hooks return false without calling the ViewPager logic, so the pager neither takes touches from
 * its pages nor turns pages on a drag. When noScroll is cleared, touches go to ViewPager as usual.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(
   parameters = 0
)
public final class NoScrollViewPager extends ViewPager {
   public static final int $stable = 8;
   private boolean noScroll;

   public NoScrollViewPager(Context context) {
      // Mask 2 drops the attrs argument, so this builds the pager with null attributes.
      this(context, null, 2, null);
   }

   public NoScrollViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   // Arguments whose bit is set in the mask fall back to their defaults.
   public NoScrollViewPager(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs);
   }

   public void _$_clearFindViewByIdCache() {
   }

   public final boolean getNoScroll() {
      return this.noScroll;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent arg0) {
      Intrinsics.checkNotNullParameter(arg0, "arg0");
      // Returning false here leaves the touch to the child views.
      return this.noScroll ? false : super.onInterceptTouchEvent(arg0);
   }

   @Override
   public boolean onTouchEvent(MotionEvent arg0) {
      Intrinsics.checkNotNullParameter(arg0, "arg0");
      return this.noScroll ? false : super.onTouchEvent(arg0);
   }

   public final void setNoScroll(boolean noScroll) {
      this.noScroll = noScroll;
   }
}
