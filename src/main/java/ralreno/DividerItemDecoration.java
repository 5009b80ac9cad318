/*
 * Spaces and draws dividers between the items of a RecyclerView laid out by a LinearLayoutManager.
 * computeOffsets insets every item by dividerWidth across the list and dividerHeight along it, and
 * adds one extra trailing inset on the last adapter item. drawDividers paints the drawable into
 * the gap after each attached child except the last, scaled to fit the gap with its aspect ratio
 * kept and centred. Both methods throw when the parent has no layout manager, and the cast fails
 * if the manager is not a LinearLayoutManager.
 */
package ralreno;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class DividerItemDecoration extends BaseDividerDecoration {
    public DividerItemDecoration(int dividerWidth, int dividerHeight, Drawable drawable) {
        super(dividerWidth, dividerHeight, drawable);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        computeOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent, state);
    }

    public void computeOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (linearLayoutManager == null) {
            Intrinsics.throwNpe();
        }
        int orientation = linearLayoutManager.getOrientation();
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Position of the last adapter item; it is -1 when the adapter is empty.
        int itemCount = linearLayoutManager.getItemCount() - 1;
        // 1 is LinearLayoutManager.VERTICAL. In that case every item gets top, left and right
        // insets, and the last item also gets a bottom one. For three items with dividerHeight 8,
        // that gives 8 px above each item and another 8 px below the third.
        if (orientation == 1) {
            if (childAdapterPosition == itemCount) {
                outRect.bottom = getDividerHeight();
            }
            outRect.top = getDividerHeight();
            outRect.left = getDividerWidth();
            outRect.right = getDividerWidth();
            return;
        }
        // Horizontally the roles are swapped: every item gets top, left and bottom insets, and the
        // last item also gets a right one.
        if (childAdapterPosition == itemCount) {
            outRect.right = getDividerWidth();
        }
        outRect.top = getDividerHeight();
        outRect.left = getDividerWidth();
        outRect.bottom = getDividerHeight();
    }

    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // With no drawable nothing is drawn, although computeOffsets still reserves the space.
        if (getDivider() != null) {
            if (linearLayoutManager == null) {
                Intrinsics.throwNpe();
            }
            // Returns early when the layout manager has no attached children; the loops below use
            // the parent's own child count.
            if (linearLayoutManager.getChildCount() == 0) {
                return;
            }
            int childCount = parent.getChildCount();
            int intrinsicWidth = getDivider().getIntrinsicWidth();
            int intrinsicHeight = getDivider().getIntrinsicHeight();
            int orientation = linearLayoutManager.getOrientation();
            if (orientation == 1) {
                // Stops before the last attached child, so no divider follows the final visible
                // view; i indexes attached views, not adapter positions.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    // The strip starts at the child's left decoration width and ends at the parent
                    // width minus that same width; vertically it runs from the child's bottom down
                    // by dividerHeight.
                    int leftDecorationWidth = linearLayoutManager.getLeftDecorationWidth(child) + 0;
                    int width = parent.getWidth() - linearLayoutManager.getLeftDecorationWidth(child);
                    Intrinsics.checkNotNullExpressionValue(child, "child");
                    int bottom = child.getBottom();
                    int dividerHeight = getDividerHeight() + bottom;
                    int availableWidth = width - leftDecorationWidth;
                    int availableHeight = dividerHeight - bottom;
                    // A drawable that reports no intrinsic size (0 or -1) is stretched over the
                    // whole strip instead of being scaled.
                    if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                        // Scale the drawable to fit the divider area, keeping its aspect ratio, and center it
                        if (intrinsicWidth * availableHeight < availableWidth * intrinsicHeight) {
                            // Example: a 1000x10 strip with a 20x20 drawable gives 200 < 20000, so
                            // scale is 0.5, the image is 10x10, and left moves by (1000 - 10) *
                            // 0.5 = 495.
                            float scale = (float) availableHeight / intrinsicHeight;
                            leftDecorationWidth += (int) (((availableWidth - (intrinsicWidth * scale)) * 0.5f) + 0.0f);
                            bottom += (int) (0.0f * 0.5f);
                            dividerHeight = bottom + ((int) (intrinsicHeight * scale));
                            width = leftDecorationWidth + ((int) (scale * intrinsicWidth));
                        } else {
                            // Otherwise width limits the scale. Example: a 100x10 strip with a
                            // 200x10 drawable gives scale 0.5, a 100x5 image, and a top offset of
                            // 2 after 2.5 is truncated.
                            float scale = (float) availableWidth / intrinsicWidth;
                            leftDecorationWidth += (int) (0.0f * 0.5f);
                            bottom += (int) (((availableHeight - (intrinsicHeight * scale)) * 0.5f) + 0.0f);
                            dividerHeight = bottom + ((int) (intrinsicHeight * scale));
                            width = leftDecorationWidth + ((int) (scale * intrinsicWidth));
                        }
                    }
                    // The bounds are reset before every draw because the one drawable is shared by
                    // all dividers.
                    getDivider().setBounds(leftDecorationWidth, bottom, width, dividerHeight);
                    getDivider().draw(c);
                }
                return;
            }
            // Horizontal case: the strip lies to the right of each child, dividerWidth wide. It
            // runs from the child's top decoration height to the parent height minus that same
            // height.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);
                Intrinsics.checkNotNullExpressionValue(child, "child");
                int right = child.getRight();
                int dividerWidth = getDividerWidth() + right;
                int topDecorationHeight = linearLayoutManager.getTopDecorationHeight(child) + 0;
                int height = parent.getHeight() - linearLayoutManager.getTopDecorationHeight(child);
                int availableWidth = dividerWidth - right;
                int availableHeight = height - topDecorationHeight;
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    // Scale the drawable to fit the divider area, keeping its aspect ratio, and center it
                    if (intrinsicWidth * availableHeight > availableWidth * intrinsicHeight) {
                        float scale = (float) availableWidth / intrinsicWidth;
                        right += (int) (0.0f * 0.5f);
                        topDecorationHeight += (int) (((availableHeight - (intrinsicHeight * scale)) * 0.5f) + 0.0f);
                        height = (int) (intrinsicHeight * scale) + topDecorationHeight;
                        dividerWidth = right + ((int) (scale * intrinsicWidth));
                    } else {
                        // Otherwise height limits the scale, and the image is centred across the
                        // strip's width.
                        float scale = (float) availableHeight / intrinsicHeight;
                        right += (int) (((availableWidth - (intrinsicWidth * scale)) * 0.5f) + 0.0f);
                        topDecorationHeight += (int) (0.0f * 0.5f);
                        height = topDecorationHeight + ((int) (intrinsicHeight * scale));
                        dividerWidth = right + ((int) (scale * intrinsicWidth));
                    }
                }
                getDivider().setBounds(right, topDecorationHeight, dividerWidth, height);
                getDivider().draw(c);
            }
        }
    }
}
