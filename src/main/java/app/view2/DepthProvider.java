/*
 * Contract reporting per-item depth, total depth, and the item index at a scroll offset.
 */
package app.view2;

public interface DepthProvider {
    int getDepthForItem(int itemPos);

    int getItemIndexForScroll(float scroll, boolean start);

    int getTotalDepth();
}
