package com.lib.mvvm.recyclerviewbinding.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the rows a list binding shows with the list it is given next.
 */
public abstract class DiffCallback<T> extends DiffUtil.Callback {
    protected final List<T> oldList = new ArrayList<>();
    protected final List<T> newList = new ArrayList<>();

    /** Takes copies of both lists, so the caller may change its own afterwards. */
    public void updateList(List<T> oldItems, List<T> newItems) {
        oldList.clear();
        oldList.addAll(oldItems);
        newList.clear();
        newList.addAll(newItems);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }
}
