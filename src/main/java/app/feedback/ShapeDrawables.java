/*
 * Builds GradientDrawable backgrounds for feedback views. dividerDrawable and
 * applyRoundedBackground each resolve a color resource and a 4 dp corner radius converted to
 * pixels, then go through roundedDrawable to createShape, which applies only the options passed as
 * non-zero.
 */
package app.feedback;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;

import com.raldebex.app.R;

import app.util2.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

import colors.ColorUtils;

public final class ShapeDrawables {
    public static final ShapeDrawables INSTANCE = new ShapeDrawables();

    public final GradientDrawable dividerDrawable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        int color = ColorUtils.getColor(context, R.color.divider);
        int radius = DensityUtils.dp2px(context, 4.0f);
        return roundedDrawable(color, radius);
    }

    /**
     * Shape 0 is GradientDrawable.RECTANGLE; passing zero stroke width and size leaves the shape
     * with no outline and no fixed size.
     */
    public final GradientDrawable roundedDrawable(@ColorInt int color, int cornerRadius) {
        return createShape(0, color, cornerRadius, 0, 0, 0);
    }

    public final GradientDrawable createShape(int shape, @ColorInt int color, int cornerRadius, @ColorInt int strokeColor, int strokeWidth, int size) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(shape);
        // Zero means keep the drawable's default, so no rounding, no outline or no intrinsic size;
        // size sets width and height alike, giving a square.
        if (cornerRadius != 0) {
            gradientDrawable.setCornerRadius(cornerRadius);
        }
        if (size != 0) {
            gradientDrawable.setSize(size, size);
        }
        if (strokeWidth != 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        return gradientDrawable;
    }

    public static void applyRoundedBackground(View view, Context context) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(context, "context");
        int color = ColorUtils.getColor(context, R.color.feedback_colorPrimary);
        int radius = DensityUtils.dp2px(context, 4.0f);
        // Each call builds a new drawable, so views styled this way do not share one drawable's
        // state.
        view.setBackgroundDrawable(INSTANCE.roundedDrawable(color, radius));
    }

}
