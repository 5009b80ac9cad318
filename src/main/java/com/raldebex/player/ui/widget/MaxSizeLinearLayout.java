/*
 * Caps the size a linear layout offers its children and itself. The constructor reads a maximum
 * height and width from layout attributes. Each measure pass shrinks any incoming width or height
 * spec whose size is larger than its cap, then hands the specs to the parent class. Both caps
 * start at Integer.MAX_VALUE, so a missing attribute leaves that dimension uncapped, and the
 * setters change a cap for the next measure pass.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.skin.widget.SkinCompatLinearLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class MaxSizeLinearLayout extends SkinCompatLinearLayout {
   public int mMaxHeight = Integer.MAX_VALUE;
   public int mMaxWidth = Integer.MAX_VALUE;

   public MaxSizeLinearLayout(Context context, AttributeSet attrs) {
      // Mask 4 resets defStyleAttr to 0, so this is the three-argument constructor with
      // defStyleAttr 0.
      this(context, attrs, 0, 4, null);
   }

   public MaxSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // The order of this attribute array fixes the indices read below: 0 is maxSizeHeight and 1
      // is maxSizeWidth, and an absent attribute falls back to Integer.MAX_VALUE.
      TypedArray a = this.getContext().obtainStyledAttributes(attrs, new int[]{R.attr.maxSizeHeight, R.attr.maxSizeWidth});
      Intrinsics.checkNotNullExpressionValue(a, "getContext().obtainStyle…able.MaxSizeLinearLayout)");
      this.mMaxHeight = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
      this.mMaxWidth = a.getDimensionPixelSize(1, Integer.MAX_VALUE);
      // Returns the TypedArray for reuse, so it must not be read after this point.
      a.recycle();
   }

   // Arguments whose bit is set in the mask fall back to their defaults.
   public MaxSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public final int getMMaxHeight() {
      return this.mMaxHeight;
   }

   public final int getMMaxWidth() {
      return this.mMaxWidth;
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int tempWidthMeasureSpec = widthMeasureSpec;
      int tempHeightMeasureSpec = heightMeasureSpec;
      boolean exceedsMax = false;
      // Only a positive cap clamps; a cap of 0 or below leaves the spec untouched. For example, a
      // width spec of size 1000 with mMaxWidth 600 becomes size 600 and keeps its original mode.
      if (View.MeasureSpec.getSize(widthMeasureSpec) > this.mMaxWidth && 1 <= this.mMaxWidth) {
         int maxWidth = this.mMaxWidth;
         if (maxWidth < View.MeasureSpec.getSize(widthMeasureSpec)) {
            exceedsMax = true;
         }
      }

      if (exceedsMax) {
         tempWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.mMaxWidth, View.MeasureSpec.getMode(widthMeasureSpec));
      }

      exceedsMax = false;
      // Height follows the same rule, checked against the spec size before any change.
      if (View.MeasureSpec.getSize(tempHeightMeasureSpec) > this.mMaxHeight && this.mMaxHeight > 0) {
         exceedsMax = true;
      }

      if (exceedsMax) {
         tempHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.mMaxHeight, View.MeasureSpec.getMode(tempHeightMeasureSpec));
      }

      super.onMeasure(tempWidthMeasureSpec, tempHeightMeasureSpec);
   }

   public final void setMMaxHeight(int mMaxHeight) {
      this.mMaxHeight = mMaxHeight;
   }

   public final void setMMaxWidth(int mMaxWidth) {
      this.mMaxWidth = mMaxWidth;
   }
}
