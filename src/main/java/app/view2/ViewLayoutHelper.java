/*
 * Measures a view tree and then walks it, re-laying out views so their right and bottom edges
 * match their measured size while left and top stay fixed. measureAndLayout must measure before
 * layoutView runs, since layoutView reads the measured sizes; it then requests a layout pass.
 */
package app.view2;

import android.view.View;
import android.view.ViewGroup;

public class ViewLayoutHelper {
    public static void layoutView(View v, boolean isRtlMode) {
        // GONE views are skipped together with their whole subtree.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        ViewGroup.LayoutParams orig = v.getLayoutParams();
        // -2 is WRAP_CONTENT; RTL mode forces both axes to be adjusted for every view.
        boolean changed = orig.width == -2 || isRtlMode;
        boolean changed2 = orig.height == -2 || isRtlMode;
        if (changed || changed2) {
            int right = v.getRight();
            int bottom = v.getBottom();
            boolean relayout = false;
            // A measured size of 0 keeps the current edge. For example, with left at 10 and a
            // measured width of 50, right becomes 60.
            if (changed && v.getMeasuredWidth() > 0) {
                int w = v.getMeasuredWidth();
                right = v.getLeft() + w;
                relayout = true;
            }
            if (changed2 && v.getMeasuredHeight() > 0) {
                int h = v.getMeasuredHeight();
                bottom = v.getTop() + h;
                relayout = true;
            }
            if (relayout) {
                v.layout(v.getLeft(), v.getTop(), right, bottom);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View subView = group.getChildAt(i);
                layoutView(subView, isRtlMode);
            }
        }
    }

    public static void remeasure(ViewGroup layout) {
        // Passes spec 0 (UNSPECIFIED, size 0) for any axis that is wrap-content or not yet laid
        // out.
        measureAndLayout(layout, false, 0, 0);
    }

    public static void measureAndLayout(ViewGroup layout, boolean isRtlMode, int defaultW, int defaultH) {
        if (layout == null) {
            return;
        }
        ViewGroup.LayoutParams orig = layout.getLayoutParams();
        // 1073741824 is MeasureSpec.EXACTLY, pinning the current size; otherwise defaultW is used
        // directly as a spec.
        int widthSpec = (orig.width == -2 || layout.getWidth() <= 0) ? defaultW : View.MeasureSpec.makeMeasureSpec(layout.getWidth(), 1073741824);
        int heightSpec = (orig.height == -2 || layout.getHeight() <= 0) ? defaultH : View.MeasureSpec.makeMeasureSpec(layout.getHeight(), 1073741824);
        layout.measure(widthSpec, heightSpec);
        layoutView(layout, isRtlMode);
        layout.requestLayout();
    }
}
