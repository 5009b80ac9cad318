/*
 * Turns a pager's scroll position into indicator updates for subclasses. onPageScrolled splits
 * position plus offset into the two neighbouring items and the fraction between them, passes them
 * to highlightRange, then calls resetItem on items the pair has moved away from. lastFirst and
 * lastSecond carry the previous pair between calls, so calls must arrive in scroll order.
 */
package app.indicator;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * 页面选择器
 * 动态高亮高亮滑动时候，动态高亮的指示器（老的高亮，新的高亮）
 */
@StabilityInferred(parameters = 0)
public abstract class PageSelector {
    /**
     * -1 means no pair has been highlighted yet, which skips the reset pass on the first call.
     */
    public int lastFirst = -1;
    public int lastSecond = -1;

    public abstract int getCount();

    public final void onPageScrolled(int position, float positionOffset) {
        float render = position + positionOffset;
        float lastIndex = getCount() - 1;
        // Landing exactly on the last item is pulled back slightly so the pair stays (last-1,
        // last); with 4 items, position 3 and offset 0 give render 2.9999, so first 2 and second
        // 3.
        boolean justLast = render == lastIndex;
        if (justLast) {
            render = lastIndex - 0.0001f;
        }
        int first = (int) render;
        int second = first + 1;
        // 0 1 2 3
        if (second > lastIndex) {
            // 已经到达最后位置
            return;
        }
        if (first == -1) {
            return;
        }
        // With 4 items, position 1 and offset 0.25 give render 1.25, so items 1 and 2 with
        // fraction 0.25.
        highlightRange(first, second, render % 1);

        if (lastFirst != -1) {
            // Moving forward from a pair starting at 0 to one starting at 2 resets items 0 and 1.
            if (first > lastFirst) {
                for (int p : RangesKt.until(lastFirst, first)) { //[lastFirst,first)
                    resetItem(p);
                }
            }
            if (second < lastSecond) {
                resetItem(lastSecond);
                for (int p : new IntRange(second + 1, lastSecond)) { //(second,lastSecond]
                    resetItem(p);
                }
            }
        }
        lastFirst = first;
        lastSecond = second;
    }

    public abstract void highlightRange(int left, int right, float offset);

    public abstract void resetItem(int pos);
}
