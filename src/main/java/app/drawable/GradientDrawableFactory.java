/*
 * Builds GradientDrawable instances from shape, fill color, corner, stroke and size values. The
 * shared INSTANCE offers a rectangle shortcut that delegates to the general shape builder with
 * size fixed at 0.
 */
package app.drawable;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

public final class GradientDrawableFactory {

  public static final GradientDrawableFactory INSTANCE = new GradientDrawableFactory();

  public final GradientDrawable createRectangleDrawable(int solidColor, int cornerSize,
                                                        @ColorInt int bgColor, int bgWidth) {
    // Size is passed as 0, so setSize is skipped for rectangles.
    return this.createShapeDrawable(GradientDrawable.RECTANGLE, solidColor, cornerSize, bgColor,
                                    bgWidth, 0);
  }

  public final GradientDrawable createShapeDrawable(int shape, @ColorInt int backgroundColor,
                                                    int cornerSize, @ColorInt int strokeColor,
                                                    int strokeWidth, int size) {
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(backgroundColor);
      drawable.setShape(shape);
      // Zero means "not set" for corner radius, size and stroke width, so passing 0 leaves that
      // GradientDrawable property at its default instead of applying it.
      if (cornerSize != 0) {
          drawable.setCornerRadius(cornerSize);
      }
      if (size != 0) {
          drawable.setSize(size, size);
      }
      if (strokeWidth != 0) {
          drawable.setStroke(strokeWidth, strokeColor);
      }
    return drawable;
  }
}
