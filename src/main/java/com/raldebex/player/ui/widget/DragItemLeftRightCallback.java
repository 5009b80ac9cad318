/*
 * Reorders RecyclerView items by dragging in any direction, with swiping disabled and long-press
 * dragging off, so drags must be started from code. onMove moves rows on screen and tracks the
 * first start position and the latest target. When the drag ends, clearView reports one net move
 * to DragListener and resets the tracking to -1. Whether a drop is allowed is delegated to the
 * listener.
 */
package com.raldebex.player.ui.widget;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

@StabilityInferred(parameters = 0)
public final class DragItemLeftRightCallback extends ItemTouchHelper.SimpleCallback {

    private final DragListener listener;

    private int dragFrom = -1;
    private int dragTo = -1;

    public DragItemLeftRightCallback(DragListener listener) {
        // drag in all four directions, no swipe
        super(15, 0);
        this.listener = listener;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return this.listener.canDropOver2(recyclerView, current, target);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Example: dragging from 2 through 3 to 4 calls onMove with (2,3) then (3,4), so dragFrom
        // 2 and dragTo 4 are reported once as onItemMoved(2, 4); dropping back at 2 reports
        // nothing.
        if (this.dragFrom != -1 && this.dragTo != -1 && this.dragFrom != this.dragTo) {
            this.listener.onItemMoved(this.dragFrom, this.dragTo);
        }

        this.dragFrom = -1;
        this.dragTo = -1;
    }

    public final int getDragFrom() {
        return this.dragFrom;
    }

    public final int getDragTo() {
        return this.dragTo;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPos = viewHolder.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        if (this.dragFrom == -1) {
            this.dragFrom = fromPos;
        }

        this.dragTo = toPos;
        // Only the adapter notification is sent here; this class does not reorder the adapter's
        // data.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemMoved(fromPos, toPos);
        }

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public final void setDragFrom(int dragFrom) {
        this.dragFrom = dragFrom;
    }

    public final void setDragTo(int dragTo) {
        this.dragTo = dragTo;
    }

    public interface DragListener {

        void onItemMoved(int from, int to);

        boolean canDropOver2(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target);
    }
}
