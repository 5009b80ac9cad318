package com.lib.mvvm.recyclerviewbinding.diff;

import java.util.Objects;

/**
 * Items are the same, and unchanged, when they are equal.
 */
public class DefaultDiffCallback<T> extends DiffCallback<T> {

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }
}
