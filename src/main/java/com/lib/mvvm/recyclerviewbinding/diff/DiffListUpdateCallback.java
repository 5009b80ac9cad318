package com.lib.mvvm.recyclerviewbinding.diff;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.mvvm.recyclerviewbinding.RecyclerViewAdapterWrapper;

/**
 * Hands the updates of a diff to the adapter the list is shown through, past its header rows,
 * and tells the listener after each one.
 */
public class DiffListUpdateCallback implements ListUpdateCallback {
    private final RecyclerView.Adapter<?> adapter;
    private final OnUpdateCallback callback;

    public interface OnUpdateCallback {
        void onUpdate();
    }

    public DiffListUpdateCallback(RecyclerView.Adapter<?> adapter, OnUpdateCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    private int offset() {
        return adapter instanceof RecyclerViewAdapterWrapper ? ((RecyclerViewAdapterWrapper) adapter).getHeaderCount() : 0;
    }

    private void updated() {
        if (callback != null) {
            callback.onUpdate();
        }
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position + offset(), count);
        updated();
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position + offset(), count);
        updated();
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyItemMoved(fromPosition + offset(), toPosition + offset());
        updated();
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position + offset(), count, payload);
        updated();
    }
}
