/*
 * Holds a border's width, color and dash pattern as a value object. Equality and hashing use all
 * four fields, so strokes with the same settings are interchangeable, for example as map keys.
 */
package app.audioplayer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * @Description : 边框类
 */
public final class Stroke {
    public int width;
    public int color;
    public float dashWidth;
    public float dashGap;
    
    
    public Stroke() {
        // Mask 15 sets all four default bits, giving width 0, color -1 (opaque white as an ARGB
        // int) and no dash.
        this(0, 0, 0.0F, 0.0F, 15, null);
    }
    
    public Stroke(int width, int color, float dashWidth, float dashGap) {
        this.width = width;
        this.color = color;
        this.dashWidth = dashWidth;
        this.dashGap = dashGap;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (!(other instanceof Stroke)) {
                return false;
            } else {
                Stroke that = (Stroke) other;
                if (this.width != that.width) {
                    return false;
                } else if (this.color != that.color) {
                    return false;
                } else if (!Intrinsics.areEqual((Object) Float.valueOf(this.dashWidth), (Object) Float.valueOf(that.dashWidth))) {
                    return false;
                } else {
                    return Intrinsics.areEqual((Object) Float.valueOf(this.dashGap), (Object) Float.valueOf(that.dashGap));
                }
            }
        }
    }
    
    @Override
    public int hashCode() {
        int result = this.width;
        result = result * 31 + this.color;
        result = result * 31 + Float.floatToIntBits(this.dashWidth);
        result = result * 31 + Float.floatToIntBits(this.dashGap);
        return result;
    }
    
    @Override
    public String toString() {
        return "Stroke(width=" + this.width + ", color=" + this.color + ", dashWidth=" + this.dashWidth + ", dashGap=" + this.dashGap + ")";
    }
    
    
    public final int getWidth() {
        return this.width;
    }
    
    
    public final int getColor() {
        return this.color;
    }
    
    
    public final float getDashWidth() {
        return this.dashWidth;
    }
    
    
    public final float getDashGap() {
        return this.dashGap;
    }
    
    // 按 mask 位为未传入的参数填充默认值
    public Stroke(int width, int color, float dashWidth, float dashGap, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4 and 8 select the defaults for width, color, dashWidth and dashGap in that
        // order; for example, mask 6 keeps width and dashGap but uses color -1 and dashWidth 0.
        this((mask & 1) != 0 ? 0 : width,
                (mask & 2) != 0 ? -1 : color,
                (mask & 4) != 0 ? 0.0F : dashWidth,
                (mask & 8) != 0 ? 0.0F : dashGap);
    }
}
