/*
 * Detects when scrolling brings the last visible item within a threshold of the item count, and
 * then asks a subclass to load the next page. onScrolled ignores events while loading or finished,
 * and events that move only along the other axis. It then compares the last visible position plus
 * the threshold with the item count. On a hit it sets loading and calls onLoadMore with the
 * current page. The caller later calls setLoading(false), which advances the page only if the item
 * count grew since the request.
 */
package ui.binding;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Requests the next page once the last visible item comes within the threshold of the end of the list.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Distance from the end, counted in items rather than rows, at which a load is triggered; it
     * is set through setVisibleThreshold.
     */
    public int visibleThreshold;

    public boolean loading;
    public boolean finished;

    public boolean horizontal;

    public RecyclerView.LayoutManager layoutManager;

    public int previousTotal;
    public int currentPage = 1;

    public EndlessScrollListener(RecyclerView.LayoutManager m) {
        layoutManager = m;
        if (m instanceof StaggeredGridLayoutManager) {
            horizontal = ((StaggeredGridLayoutManager) m).getOrientation() == LinearLayoutManager.HORIZONTAL;
        } else if (m instanceof LinearLayoutManager) {
            horizontal = ((LinearLayoutManager) m).getOrientation() == LinearLayoutManager.HORIZONTAL;
        }

        setVisibleThreshold(5);
    }

    public abstract void onLoadMore(int currentPage);

    /**
     * Starts from 0, so an empty or all-negative array gives 0; for {7, 9, 8} the result is 9.
     */
    public final int findMax(int[] last) {
        int max = 0;
        int length = last.length;
        for (int i = 0; i < length; i++) {
            max = Math.max(last[i], max);
        }
        return max;
    }

    public final int getLastVisibleItemPosition() {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return findMax(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        }
        LinearLayoutManager lm;
        if (layoutManager instanceof GridLayoutManager) {
            lm = (GridLayoutManager) layoutManager;
        } else if (layoutManager instanceof LinearLayoutManager) {
            lm = (LinearLayoutManager) layoutManager;
        } else {
            // Other layout managers report 0, so the trigger then depends only on the threshold
            // reaching the item count.
            return 0;
        }
        return lm.findLastVisibleItemPosition();
    }

    // The threshold is given in rows, so grids scale it by their span count.
    public final void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
        if (layoutManager instanceof GridLayoutManager) {
            // With 5 rows and 3 spans the threshold becomes 15 items.
            this.visibleThreshold = visibleThreshold * ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            this.visibleThreshold = visibleThreshold * ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
    }

    public void setLoading(boolean loading) {
        int totalItemCount = layoutManager.getItemCount();

        // A page only counts as loaded when new items arrived.
        if (!loading && totalItemCount > previousTotal) {
            currentPage++;
        }

        // Recording the count on both calls lets the next setLoading(false) compare against the
        // count at request time.
        previousTotal = totalItemCount;
        this.loading = loading;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        if (finished || loading) {
            return;
        }
        if (horizontal) {
            if (dx == 0) {
                return;
            }
        } else if (dy == 0) {
            return;
        }

        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount == 0) {
            return;
        }

        // For example, with 40 items and a threshold of 5, last position 34 gives 39, which is
        // below 40, so nothing happens; position 35 gives 40 and triggers a load.
        if (getLastVisibleItemPosition() + visibleThreshold >= totalItemCount) {
            setLoading(true);

            onLoadMore(currentPage);
        }
    }
}
