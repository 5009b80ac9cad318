package com.lib.mvvm.recyclerviewbinding;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import extra.ExtraView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header rows before and footer rows after the rows of the adapter it wraps; the wrapped
 * adapter's own notifications reach the list shifted past the headers.
 */
public class RecyclerViewAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types at and below this one are header and footer rows, by their index. */
    private static final int TYPE_EXTRA_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;
    private final List<ExtraView> headers = new ArrayList<>();
    private final List<ExtraView> footers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private RecyclerViewAdapterWrapper(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.wrapped = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + getHeaderCount() + i, toPosition + getHeaderCount() + i);
                }
            }
        });
    }

    public static RecyclerViewAdapterWrapper wrap(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        return new RecyclerViewAdapterWrapper(adapter);
    }

    public RecyclerViewAdapterWrapper addHeaderViews(List<ExtraView> views) {
        headers.addAll(views);
        return this;
    }

    public RecyclerViewAdapterWrapper addFooterViews(List<ExtraView> views) {
        footers.addAll(views);
        return this;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public boolean isHeaderView(int position) {
        return position >= 0 && position < headers.size();
    }

    public boolean isFooterView(int position) {
        return position >= headers.size() + wrapped.getItemCount() && position < getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrapped.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_EXTRA_BASE - position;
        }
        if (isFooterView(position)) {
            return TYPE_EXTRA_BASE - headers.size() - (position - headers.size() - wrapped.getItemCount());
        }
        return wrapped.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType <= TYPE_EXTRA_BASE && viewType > TYPE_EXTRA_BASE - headers.size() - footers.size()) {
            int index = TYPE_EXTRA_BASE - viewType;
            ExtraView extra = index < headers.size() ? headers.get(index) : footers.get(index - headers.size());
            return new RecyclerView.ViewHolder(extra.view) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderView(position) || isFooterView(position)) {
            return;
        }
        wrapped.onBindViewHolder(holder, position - headers.size());
    }
}
