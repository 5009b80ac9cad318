/*
 * A RelativeLayout that clips its drawing to a rounded rectangle. roundMode chooses which corners
 * are rounded, and 0 turns clipping off. draw saves the canvas, refreshes the cached Path through
 * updatePath, clips, draws and restores. updatePath compares the current size, radius and mode
 * with the values it last built from, so the path is rebuilt only when one of them changes. init
 * puts a hardware-accelerated view on a software layer before any drawing.
 */
package com.raldebex.pl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class RoundRectLayout
  extends RelativeLayout
{
  /**
   * Becomes pixels once init runs: the initial 2 is treated as dp and converted, e.g. at density
   * 3.0 it becomes (int)(0.5 + 6) = 6 px.
   */
  public int cornerRadius = 2;
  /**
   * Starts at 2 with lastWidth and lastHeight at 0, so the first updatePath builds the path unless
   * the view is 0x0 and the converted radius is still 2.
   */
  public int lastCornerRadius = 2;
  public int lastHeight;
  public int lastWidth;
  public Path path;
  public int roundMode = 1;
  private int lastRoundMode = 1;
  
  public RoundRectLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init();
  }
  
  /**
   * Adds 0.5 before the int cast to round to the nearest pixel: 2 dp at density 1.5 gives (int)3.5
   * = 3. If the metrics cannot be read, it assumes density 2 without rounding, so 2 dp gives 4.
   */
  public static int dpToPx(Context paramContext, float paramFloat)
  {
    DisplayMetrics localDisplayMetrics;
    try
    {
      localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      localDisplayMetrics = null;
    }
    if (localDisplayMetrics != null) {
      return (int)(0.5F + paramFloat * localDisplayMetrics.density);
    }
    return (int)(paramFloat * 2.0F);
  }
  
  // Rebuilds the clip path only when size, radius or mode changed; the mode picks which corners are rounded.
  public final void updatePath()
  {
    if ((getWidth() == this.lastWidth) && (getHeight() == this.lastHeight) && (this.lastCornerRadius == this.cornerRadius) && (this.lastRoundMode == this.roundMode)) {
      return;
    }
    this.lastRoundMode = this.roundMode;
    this.lastWidth = getWidth();
    this.lastHeight = getHeight();
    this.lastCornerRadius = this.cornerRadius;
    // The path is cleared first so shapes from an earlier size or mode do not pile up.
    this.path.reset();
    // The radii arrays hold x,y pairs for the top-left, top-right, bottom-right and bottom-left
    // corners: mode 2 rounds the left corners, 3 the top, 4 the right and 5 the bottom.
    switch (this.roundMode)
    {
    // Any other nonzero mode leaves the path empty, and because draw still clips to it, nothing of
    // the view is drawn.
    default: 
      return;
    case 1: 
      this.path.addRoundRect(new RectF(0.0F, 0.0F, this.lastWidth, this.lastHeight), this.cornerRadius, this.cornerRadius, Path.Direction.CW);
      return;
    case 2: 
      this.path.addRoundRect(new RectF(0.0F, 0.0F, this.lastWidth, this.lastHeight), new float[] { this.cornerRadius, this.cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F, this.cornerRadius, this.cornerRadius }, Path.Direction.CW);
      return;
    case 3: 
      this.path.addRoundRect(new RectF(0.0F, 0.0F, this.lastWidth, this.lastHeight), new float[] { this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F }, Path.Direction.CW);
      return;
    case 4: 
      this.path.addRoundRect(new RectF(0.0F, 0.0F, this.lastWidth, this.lastHeight), new float[] { 0.0F, 0.0F, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, 0.0F, 0.0F }, Path.Direction.CW);
      return;
    case 5: 
      this.path.addRoundRect(new RectF(0.0F, 0.0F, this.lastWidth, this.lastHeight), new float[] { 0.0F, 0.0F, 0.0F, 0.0F, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius }, Path.Direction.CW);
      return;
    }
  }
  
  public final void init()
  {
    if (isHardwareAccelerated()) {
      // 1 is View.LAYER_TYPE_SOFTWARE, so this view's clipping and drawing run in software
      // rendering.
      setLayerType(1, null);
    }
    this.path = new Path();
    // With a single closed round rectangle, EVEN_ODD still fills its interior, so the clip covers
    // the rounded shape.
    this.path.setFillType(Path.FillType.EVEN_ODD);
    setCornerRadius(dpToPx(getContext(), this.cornerRadius));
  }
  
  @Override
  public void draw(Canvas paramCanvas)
  {
    try
    {
      if (this.roundMode != 0)
      {
        // The returned save count lets restoreToCount undo the clip, along with any saves left
        // unbalanced by super.draw.
        int i = paramCanvas.save();
        updatePath();
        paramCanvas.clipPath(this.path);
        super.draw(paramCanvas);
        paramCanvas.restoreToCount(i);
      }
      else
      {
        super.draw(paramCanvas);
      }
    }
    catch (UnsupportedOperationException localUnsupportedOperationException)
    {
      localUnsupportedOperationException.printStackTrace();
    }
  }
  
  public void setCornerRadius(int paramInt)
  {
    // Takes pixels, not dp, and does not invalidate the view, so the new value shows on the next
    // draw, as with setRoundMode.
    this.cornerRadius = paramInt;
  }
  
  public void setRoundMode(int paramInt)
  {
    this.roundMode = paramInt;
  }
}
