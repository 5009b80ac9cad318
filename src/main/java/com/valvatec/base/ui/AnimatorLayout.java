/*
 * A FrameLayout with float-progress setters that animate the view itself: a fade combined with a
 * vertical slide, and two rotations about the Y axis pivoting on the left or right edge. Offsets
 * scale with the view's width and height, which are computed lazily on first use. Once computed
 * they are cached, so later size changes do not affect the animations.
 */
package com.valvatec.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class AnimatorLayout extends FrameLayout {
    /**
     * Each Lazy resolves once, on the first getAnimWidth or getAnimHeight call, and keeps that
     * value for the life of the view.
     */
    public final Lazy animWidth$delegate;
    public final Lazy animHeight$delegate;

    private final int getAnimWidth() {
        return ((Number) this.animWidth$delegate.getValue()).intValue();
    }

    private final int getAnimHeight() {
        return ((Number) this.animHeight$delegate.getValue()).intValue();
    }

    public final void setFadeTrans(float progress) {
        this.setAlpha(progress);
        // Slides in from a tenth of the height below; with height 1000, progress 0 gives alpha 0
        // and translationY 100, and progress 1 gives full opacity at offset 0.
        this.setTranslationY((float) this.getAnimHeight() / 10.0F * (1.0F - progress));
    }

    public final void setCubeRight(float progress) {
        // With width 1080 and progress 0.5, translationX is 540 and rotationY is 15 degrees,
        // pivoting on the left edge at mid-height.
        this.setTranslationX((float) this.getAnimWidth() * progress);
        this.setRotationY(30.0F * progress);
        this.setPivotX(0.0F);
        this.setPivotY((float) this.getAnimHeight() / 2.0F);
    }

    public final void setCubeLeft(float progress) {
        this.setTranslationX((float) this.getAnimWidth() * progress);
        this.setRotationY(30.0F * progress);
        // Translation and rotation match setCubeRight, and only the pivot moves to the right edge;
        // the sign of progress sets the direction.
        this.setPivotX((float) this.getAnimWidth());
        this.setPivotY((float) this.getAnimHeight() / 2.0F);
    }

    public AnimatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        // Falls back to the screen size while the view has not been laid out yet.
        this.animWidth$delegate = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                int widthPixels;
                if (AnimatorLayout.this.getWidth() == 0) {
                    Resources resources = AnimatorLayout.this.getResources();
                    Intrinsics.checkNotNullExpressionValue(resources, "resources");
                    widthPixels = resources.getDisplayMetrics().widthPixels;
                } else {
                    widthPixels = AnimatorLayout.this.getWidth();
                }

                return widthPixels;
            }
        });
        this.animHeight$delegate = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                int heightPixels;
                if (AnimatorLayout.this.getHeight() == 0) {
                    Resources resources = AnimatorLayout.this.getResources();
                    Intrinsics.checkNotNullExpressionValue(resources, "resources");
                    heightPixels = resources.getDisplayMetrics().heightPixels;
                } else {
                    heightPixels = AnimatorLayout.this.getHeight();
                }

                return heightPixels;
            }
        });
    }

    // Default-arguments constructor: the mask bits mark the arguments to replace by their defaults.
    public AnimatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public AnimatorLayout(Context context) {
        // Mask 6 sets bits 2 and 4, so attrs becomes null and defStyleAttr becomes 0.
        this(context, null, 0, 6, (DefaultConstructorMarker) null);
    }

    public AnimatorLayout(Context context, AttributeSet attrs) {
        // Mask 4 replaces only defStyleAttr, with 0, and keeps the given attrs.
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }
}
