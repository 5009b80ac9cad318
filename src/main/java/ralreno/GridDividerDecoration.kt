/*
 * Reserves space around the cells of a RecyclerView that uses a GridLayoutManager, and paints a
 * divider drawable into that space. getItemOffsets passes to computeOffsets, which sizes each
 * child's gap from its span index, span size and span group. onDraw passes to drawDividers, which
 * reads back the decoration sizes the layout manager recorded from those offsets to place each
 * divider. Both open methods cast the layout manager to GridLayoutManager and assert that it is
 * non-null, so the decoration only works on grids. Subclasses can replace either step by
 * overriding it.
 */
package ralreno

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal open class GridDividerDecoration(dividerWidth: Int, dividerHeight: Int, divider: Drawable?) :
    BaseDividerDecoration(dividerWidth, dividerHeight, divider) {

    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        computeOffsets(rect, view, parent, state)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawDividers(c, parent, state)
    }

    /**
     * Items in the first span group get a leading gap and every item gets a trailing one, so each
     * line between groups is one divider thick. Across the spans, a full-span item gets a whole
     * divider on each side. Other items split the gaps so that every cell gives up the same total,
     * dividerWidth*(spanCount+1)/spanCount.
     */
    open fun computeOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lm = parent.layoutManager as GridLayoutManager?
        val lp = view.getLayoutParams() as GridLayoutManager.LayoutParams

        val itemPosition = parent.getChildAdapterPosition(view)
        val spanCount = lm!!.spanCount
        val orientation = lm.orientation

        // In a vertical grid the group index is the row, and in a horizontal grid it is the
        // column. Zero marks the first line.
        val spanGroupIndex = lm.spanSizeLookup.getSpanGroupIndex(itemPosition, spanCount)

        if (orientation == RecyclerView.VERTICAL) {
            // Vertical
            if (spanGroupIndex == 0) { // placed in top line
                outRect.top = dividerHeight
            }
            outRect.bottom = dividerHeight

            // item spans the whole row
            if (lp.spanSize == spanCount) {
                outRect.left = dividerWidth
                outRect.right = dividerWidth
            } else {
                // Example with spanCount 3 and dividerWidth 12. Span index 0 gets left 12 and
                // right 16-12=4. Index 1 gets 8 and 8. Index 2 gets 4 and 12. Each cell totals 16,
                // so all cells keep equal widths.
                outRect.left = (1.0f * (spanCount - lp.spanIndex) / spanCount * dividerWidth).toInt()
                outRect.right =
                    (1.0f * dividerWidth * (spanCount + 1) / spanCount - outRect.left).toInt()
            }
        } else {
            // Horizontal
            if (spanGroupIndex == 0) { // placed in left line
                outRect.left = dividerWidth
            }
            outRect.right = dividerWidth

            // item spans the whole column
            if (lp.spanSize == spanCount) {
                outRect.top = dividerHeight
                outRect.bottom = dividerHeight
            } else {
                // This is the same split as the vertical case, applied to dividerHeight along the
                // columns.
                outRect.top = (1.0f * (spanCount - lp.spanIndex) / spanCount * dividerHeight).toInt()
                outRect.bottom =
                    (1.0f * dividerHeight * (spanCount + 1) / spanCount - outRect.top).toInt()
            }
        }
    }

    /**
     * This runs in onDraw, so the dividers are painted beneath the item views. The positions
     * depend on the decoration sizes that computeOffsets set in the current layout pass. Nothing
     * is drawn if there is no drawable or no attached child.
     */
    open fun drawDividers(c: Canvas, parent: RecyclerView, @Suppress("UNUSED_PARAMETER") state: RecyclerView.State) {
        val lm = parent.layoutManager as GridLayoutManager?
        val sizeLookup = lm!!.spanSizeLookup
        if (divider == null
            || lm.childCount == 0 // no child
        ) {
            return
        }
        val spanCount = lm.spanCount
        val childCount = parent.childCount
        if (lm.orientation == RecyclerView.VERTICAL) {
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)

                // offsets that center the divider inside the decoration gap
                val centerX = (0.5f *
                        (1.0f * (lm.getLeftDecorationWidth(child) + lm.getRightDecorationWidth(child)) * spanCount / (spanCount + 1)
                                + 1f - dividerWidth)
                        )
                // The sum is computed in integer arithmetic, so an odd remainder is dropped before
                // the value becomes a float.
                val centerY =
                    ((lm.getBottomDecorationHeight(child) + 1 - dividerHeight) / 2).toFloat()
                val itemPosition = parent.getChildAdapterPosition(child)

                // For items in the first row, the right divider starts at child.top instead of
                // extending up by centerY.
                val isTopLinePositionItem = (lm.spanSizeLookup.getSpanGroupIndex(
                    itemPosition,
                    spanCount
                ) == 0)

                // draw top
                val leftDW = lm.getLeftDecorationWidth(child)
                val childRight = parent.width - lm.getLeftDecorationWidth(child)
                val childLeft = child.top - centerY.toInt()
                // This is a horizontal bar dividerHeight tall whose bottom edge sits at child.top
                // minus centerY.
                divider.setBounds(
                    leftDW,
                    childLeft - dividerHeight,
                    childRight,
                    childLeft - dividerHeight + dividerHeight
                )
                divider.draw(c)

                // draw right
                val childWidth = (child.right + centerX).toInt()
                // This is a vertical bar dividerWidth wide, placed centerX to the right of the
                // child's right edge.
                divider.setBounds(
                    childWidth,
                    if (isTopLinePositionItem) child.top else child.top - centerY.toInt(),
                    childWidth + dividerWidth,
                    child.bottom + centerY.toInt()
                )
                divider.draw(c)
            }
        } else {
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)

                // offsets that center the divider inside the decoration gap
                val centerX =
                    ((lm.getRightDecorationWidth(child) + 1 - dividerWidth) / 2).toFloat()

                val centerY =
                    (0.5f * (1.0f * (lm.getTopDecorationHeight(child) + lm.getBottomDecorationHeight(child)) * spanCount / (spanCount + 1)
                            - dividerHeight))
                val itemPosition = parent.getChildAdapterPosition(child)
                val spanSize = sizeLookup.getSpanSize(itemPosition)
                val spanIndex = sizeLookup.getSpanIndex(itemPosition, lm.spanCount)

                val isLeftLinePositionItem = (lm.spanSizeLookup.getSpanGroupIndex(
                    itemPosition,
                    spanCount
                ) == 0)
                // draw left
                if (!isLeftLinePositionItem && spanIndex == 0) {
                    // Only items at span index 0 outside the first column draw a left bar, so
                    // there is one full-height bar per column boundary.
                    val childLeft = child.left - centerX.toInt()
                    divider.setBounds(
                        childLeft - dividerWidth,
                        lm.getTopDecorationHeight(child),
                        childLeft - dividerWidth + dividerWidth,
                        parent.height - lm.getTopDecorationHeight(child)
                    )
                    divider.draw(c)
                }

                // Items whose span reaches the last span sit on the grid's bottom edge and get no
                // bottom divider.
                if (spanIndex + spanSize != spanCount) { // bottom
                    divider.setBounds(
                        child.left - (if (isLeftLinePositionItem) 0 else centerX.toInt()),
                        child.bottom + centerY.toInt(),
                        (child.right + centerY).toInt(),
                        child.bottom + centerY.toInt() + dividerHeight
                    )
                    divider.draw(c)
                }
            }
        }
    }
}
