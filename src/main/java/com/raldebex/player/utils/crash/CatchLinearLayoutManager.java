/*
 * Each of the two overridden entry points calls the base implementation inside a try block. On any
 * Exception it writes only the message to the log under the class name. Orientation and reverse
 * layout pass unchanged from the constructor to the base class.
 */
package com.raldebex.player.utils.crash;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.PLog;

/**
 * LinearLayoutManager that logs and swallows exceptions thrown during layout and prefetch.
 */
public class CatchLinearLayoutManager extends LinearLayoutManager {

    public CatchLinearLayoutManager(Context context) {
        super(context);
    }

    public CatchLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only Exception is caught, so an Error thrown during layout still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception ex) {
            PLog.w("CatchLinearLayoutManager", ex.getMessage());
        }
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                                                 RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Exception ex) {
            // The prefetch request for this scroll step returns normally instead of rethrowing.
            PLog.w("CatchLinearLayoutManager", ex.getMessage());

        }
    }
}
