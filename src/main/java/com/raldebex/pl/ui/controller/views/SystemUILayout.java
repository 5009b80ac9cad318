/*
 * A FrameLayout that pads itself by the system window insets it receives, picking the sides
 * through a bit flag read from the fitWindowFlag XML attribute. onApplyWindowInsets stores the
 * latest insets in rect, and applyPadding combines rect with the flag into padding. Padding is
 * recomputed both when insets arrive and when the flag changes, so the flag can be set before or
 * after the first inset dispatch.
 */
package com.raldebex.pl.ui.controller.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.raldebex.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SystemUILayout extends FrameLayout {

  public int fitWindowFlag;
  public final Rect rect;

  static {
    new Companion(null);
  }

  public SystemUILayout(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0, 4, null);
  }

  public SystemUILayout(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
    this.rect = new Rect();
    // The default is the current field value, 0. rect is still all zeros here, so setFitWindowFlag
    // only stores the flag and padding waits for the first insets.
    TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, new int[]{ R.attr.fitWindowFlag });
    setFitWindowFlag(obtainStyledAttributes2.getInteger(0, this.fitWindowFlag));
    obtainStyledAttributes2.recycle();
  }

  public /* synthetic */ SystemUILayout(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
    // Bit 2 of the mask picks a null attribute set and bit 4 picks defStyle 0. The two-argument
    // constructor passes 4, so it keeps its attribute set and uses defStyle 0.
    this(context, (i2 & 2) != 0 ? (AttributeSet) null : attributeSet, (i2 & 4) != 0 ? 0 : i);
  }

  // Flag bits: 1 = left, 2 = top, 4 = right, 8 = bottom inset padding.
  public final void applyPadding() {
    int i = this.fitWindowFlag;
    // Example: flag 10 (2 | 8) with insets (0, 63, 0, 126) gives padding (0, 63, 0, 126); the left
    // and right insets are dropped.
    int i2 = (i & 1) == 1 ? this.rect.left : 0;
    int i3 = (i & 2) == 2 ? this.rect.top : 0;
    int i4 = (i & 4) == 4 ? this.rect.right : 0;
    int i5 = (i & 8) == 8 ? this.rect.bottom : 0;
    setPadding(i2, i3, i4, i5);
  }

  public final int getFitWindowFlag() {
    return this.fitWindowFlag;
  }

  public final Rect getRect() {
    return this.rect;
  }

  @Override
  public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
    // Below API 20, rect stays all zeros and no padding is applied.
    if (Build.VERSION.SDK_INT >= 20) {
      this.rect.set(windowInsets.getSystemWindowInsetLeft(), windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
      // With flag 0, existing padding is left untouched instead of being reset to zero.
      if (this.fitWindowFlag != 0) {
        applyPadding();
      }
    }
    WindowInsets onApplyWindowInsets = super.onApplyWindowInsets(windowInsets);
    return onApplyWindowInsets;
  }

  public final void setFitWindowFlag(int i) {
    if (this.fitWindowFlag != i) {
      this.fitWindowFlag = i;
      // Padding is applied as soon as any inset is non-zero, so insets (0, 63, 0, 0) apply at once;
      // while all insets are 0 the flag waits for the next inset dispatch.
      if (this.rect.left != 0 || this.rect.top != 0 || this.rect.right != 0 || this.rect.bottom != 0) {
        applyPadding();
      }
    }
  }

  /**
   * Holds no members; the static block creates one instance when the class loads.
   */
  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}
