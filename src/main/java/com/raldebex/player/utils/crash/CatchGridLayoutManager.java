/*
 * Wraps the grid layout manager so that an exception from the base layout pass or from adjacent
 * prefetch collection is logged as a warning and swallowed. Vertical scrolling can also be
 * switched off, but only once, at construction.
 */
package com.raldebex.player.utils.crash;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.PLog;

/**
 * GridLayoutManager that logs and swallows exceptions thrown during layout and prefetch,
 * and can optionally forbid vertical scrolling.
 */
public class CatchGridLayoutManager extends GridLayoutManager {

    /**
     * Set only by the constructors. When true, canScrollVertically reports false whatever the
     * orientation.
     */
    private boolean mForbidScroll = false;
    public CatchGridLayoutManager(Context context, int spanCount) {
        // Delegates with scrolling allowed, so this behaves like a plain grid apart from the
        // exception handling.
        this(context, spanCount, false);
    }

    public CatchGridLayoutManager(final Context context, final int spanCount, boolean forbidScroll) {
        super(context, spanCount);
        mForbidScroll = forbidScroll;
    }

    @Override
    public boolean canScrollVertically() {
        if (mForbidScroll) return false;
        return super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception ex) {
            // Only the message is logged. The exception never reaches the caller, so the layout
            // pass simply ends where it failed.
            PLog.warn("CatchGridLayoutManager", ex.getMessage());
        }
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception ex) {
            PLog.warn("CatchGridLayoutManager", ex.getMessage());
        }
    }
}
