/*
 * Clips a View to a rectangle given in its parent's vertical coordinates and reports when the clip
 * leaves nothing to draw. clipped records whether clearClip has anything to undo.
 */
package app.widget.clip;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.UiThread;

/**
 * 为[View]设置剪切矩形的辅助类。
 */
@UiThread
public final class ItemClipper {
    public final Rect clipRect = new Rect();
    public final View  target;
    public       boolean clipped;

    public ItemClipper(final View target) {
        this.target = target;
    }

    /**
     * 设置[View]的剪切矩形。
     * [View.getY]已从剪辑矩形的顶部和底部中减去。
     */
    public final void setClip(final float l, final float t, final float r, final float b) {
        // Only the vertical edges are shifted by getY; left and right are used as given. All edges
        // round inward: with getY 100, t 150.3 and b 300.7, top is ceil(50.3) = 51 and bottom is
        // floor(200.7) = 200.
        final float vy = target.getY(), ct = t - vy, cb = b - vy;
        clipRect.set((int) (float) Math.ceil(l), (int) (float) Math.ceil(ct),
                (int) (float) Math.floor(r), (int) (float) Math.floor(cb));
        target.setClipBounds(clipRect);
        clipped = true;
    }

    /** 取消[setClip]效果。 */
    public final void clearClip() {
        if(clipped) {
            clipRect.setEmpty();
            target.setClipBounds(null);
            clipped = false;
        }
    }

    /** 如果剪切矩形为空或完全在视图之外，则返回true。 */
    public final boolean shouldSkipDraw() {
        // Before any setClip, and after clearClip, the rectangle is empty, so this returns true.
        return clipRect.isEmpty()
                || clipRect.top >= target.getHeight()
                || clipRect.bottom <= 0;
    }

    @Override
    public String toString() {
        return "ItemClipper(clipRect="+ clipRect
                +",skipDraw=" + shouldSkipDraw() +
                ")";
    }
}
