/*
 * Builds rectangle, oval, ripple and progress-bar drawables and two-state color lists for styling
 * views in code. Every shape is made by createGradientDrawable or createGradientDrawableWithRadii,
 * where a zero argument means "leave unset". The static ripple and progress builders fetch the
 * shared instance and layer those shapes. Nothing is cached, so each call returns new drawables
 * that the caller owns.
 */
package app.audioplayer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.view.Gravity;

import androidx.annotation.ColorInt;

import app.context.AppContext;

import kotlin.jvm.internal.Intrinsics;

public final class DrawableFactory {
    
    /**
     * Shared instance the static builders call into; the class keeps no state, so it serves only
     * as a handle to the instance methods.
     */
    public static final DrawableFactory instance;
    
    static {
        instance = new DrawableFactory();
    }
    
    // 按 mask 位为未传入的参数填充默认值
    public static Drawable createRippleDefaults(int radius, int backColor, int rippleColor, int strokeColor, int strokeWidth, int mask, Object marker) {
        // Bit 4 selects a translucent black ripple (0x33000000), bit 8 a zero stroke color and bit
        // 16 a zero stroke width; radius and backColor are always used as passed, and marker is
        // ignored.
        return createRipple(
                radius,
                backColor,
                (mask & 4) != 0 ? 0x33000000 : rippleColor,
                (mask & 8) != 0 ? 0 : strokeColor,
                (mask & 16) != 0 ? 0 : strokeWidth
        );
    }
    
    public static final Drawable createRippleBackground(int radius, int backColor) {
        // Mask 28 is 4 | 8 | 16, so all three defaults apply: a filled rounded rectangle in
        // backColor with no stroke and the default ripple color.
        return createRippleDefaults(radius, backColor, 0, 0, 0, 28, null);
    }
    
    public static final Drawable createRipple(int radius, int backColor, int rippleColor, @ColorInt int strokeColor, int strokeWidth) {
        DrawableFactory factory = instance;
        GradientDrawable background = factory.createRectStrokeDrawable(backColor, radius, strokeColor, strokeWidth);
        // Solid rippleColor shape, used only as the pressed state on the pre-21 branch.
        GradientDrawable drawable = factory.createRectDrawable(rippleColor, radius);
        final int radius1 = radius;
        Drawable ripple;
        // RippleDrawable needs API 21; older devices get a pressed/unpressed state list that swaps
        // in a flat color instead of an animated ripple.
        if (Build.VERSION.SDK_INT >= 21) {
            ripple = new RippleDrawable(
                    ColorStateList.valueOf(rippleColor),
                    background,
                    new ShapeDrawable(new RectShape() {
                        // The mask layer limits the ripple to a rounded rectangle with the same
                        // radius as the background, so the ripple does not spill past the corners;
                        // the mask's shape, not its color, is what counts.
                        @Override
                        public void draw(Canvas canvas, Paint paint) {
                            Intrinsics.checkNotNullParameter(canvas, "canvas");
                            Intrinsics.checkNotNullParameter(paint, "paint");
                            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
                            int i = radius1;
                            canvas.drawRoundRect(rectF, i, i, paint);
                        }
                    })
            );
        } else {
            StateListDrawable stateList = new StateListDrawable();
            stateList.addState(new int[]{android.R.attr.state_pressed}, drawable);
            // The negated attribute matches only states without pressed, so the two entries never
            // overlap and their order does not change what a touch shows.
            stateList.addState(new int[]{-android.R.attr.state_pressed}, background);
            ripple = stateList;
        }
        
        return ripple;
    }
    
    public static final Drawable createProgressDrawable(int backColor, int backRadius, int secondaryColor, int secondaryRadius, int progressColor, int progressRadius) {
        DrawableFactory factory = instance;
        GradientDrawable background = factory.createRectDrawable(backColor, backRadius);
        GradientDrawable secondary = factory.createRectDrawable(secondaryColor, secondaryRadius);
        GradientDrawable progress = factory.createRectDrawable(progressColor, progressRadius);
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        int gravity;
        // Gravity.END is used when UiExtKt.isRtl reports a right-to-left context, Gravity.START
        // otherwise; the same gravity anchors both the secondary and the primary fill.
        if (UiExtKt.isRtl(context)) {
            gravity = Gravity.END;
        } else {
            gravity = Gravity.START;
        }
        // Layer order puts the primary fill on top. ClipDrawable reveals a horizontal share of the
        // secondary shape set by its level (0 to 10000); ScaleDrawable with width scale 1.0
        // shrinks the progress width by level, and its negative height scale leaves height
        // unscaled. For example, level 2500 shows a quarter of the width.
        Drawable[] layers = {background, new ClipDrawable(secondary, gravity, ClipDrawable.HORIZONTAL),
                new ScaleDrawable(progress, gravity, 1.0F, -1.0F)};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // These ids let ProgressBar find the layers and set their levels from the current and
        // secondary progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }
    
    /**
     * radii holds the per-corner x/y radius pairs that GradientDrawable.setCornerRadii expects
     * (eight values); a null array leaves the corners square.
     */
    public final GradientDrawable createCornerRadiiDrawable(@ColorInt int backColor, float[] radii) {
        return createGradientDrawableWithRadii(GradientDrawable.RECTANGLE, backColor, radii, Color.TRANSPARENT, 0, 0);
    }
    
    public final GradientDrawable createRectDrawable(@ColorInt int color, int radius) {
        return createGradientDrawable(GradientDrawable.RECTANGLE, color, radius, Color.TRANSPARENT, 0, 0);
    }
    
    public final GradientDrawable createRectStrokeDrawable(int backColor, int radius, @ColorInt int strokeColor, int strokeWidth) {
        return createGradientDrawable(GradientDrawable.RECTANGLE, backColor, radius, strokeColor, strokeWidth, 0);
    }
    
    public final GradientDrawable createStrokeDrawable(int radius, @ColorInt int strokeColor, int strokeWidth) {
        return createGradientDrawable(GradientDrawable.RECTANGLE, Color.TRANSPARENT, radius, strokeColor, strokeWidth, 0);
    }
    
    public final GradientDrawable createOvalStrokeDrawable(@ColorInt int backColor, @ColorInt int strokeColor, int strokeWidth, int size) {
        return createGradientDrawable(GradientDrawable.OVAL, backColor, 0, strokeColor, strokeWidth, size);
    }
    
    public final GradientDrawable createOvalDrawable(@ColorInt int backColor) {
        return createGradientDrawable(GradientDrawable.OVAL, backColor, 0, Color.TRANSPARENT, 0, 0);
    }
    
    /**
     * Zero means "not set": radius 0 keeps square corners, size 0 gives no intrinsic size so the
     * shape takes its view's bounds, and strokeWidth 0 adds no stroke, which means strokeColor is
     * then ignored.
     */
    public final GradientDrawable createGradientDrawable(int shape, @ColorInt int color, int radius, @ColorInt int strokeColor, int strokeWidth, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(shape);
        
        if (radius != 0) {
            drawable.setCornerRadius(radius);
        }
        
        if (size != 0) {
            // The same value is used for width and height, so the intrinsic shape is a square, or
            // a circle for OVAL.
            drawable.setSize(size, size);
        }
        
        if (strokeWidth != 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
    
    
    public final GradientDrawable createGradientDrawableWithRadii(int shape, @ColorInt int color, float[] radii, @ColorInt int strokeColor, int strokeWidth, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(shape);
        
        if (radii != null) {
            drawable.setCornerRadii(radii);
        }
        
        if (size != 0) {
            drawable.setSize(size, size);
        }
        
        if (strokeWidth != 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        
        return drawable;
    }
    
    public final ColorStateList createSelectedColorList(Context context, int selectedColor, int unselectedColor) {
        Intrinsics.checkNotNullParameter(context, "context");
        // ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so it must stay last as the fallback.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{},
                },
                new int[]{
                        selectedColor, unselectedColor,
                });
        
    }
    
    public final ColorStateList createCheckedColorList(Context context, int checkedColor, int unCheckedColor) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Same layout as the selected list, keyed on the checked state; the empty fallback entry
        // again has to come last.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{},
                },
                new int[]{
                        checkedColor, unCheckedColor,
                });
    }
}
