/*
 * Base RecyclerView adapter for items of a fixed width. Subclasses supply a layout per view type
 * through getLayoutId and the width through getItemWidth, and fill each item in convert.
 */
package com.raldebex.pl.ui.controller.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder> {
    private int itemHeight;

    public final int getItemHeight() {
        return itemHeight;
    }

    public final void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public void onBindViewHolder(@NonNull ZoneViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Passes the item's view type along so convert can bind each layout differently.
        convert(itemView, position, getItemViewType(position));
    }

    public abstract void convert(@NonNull View itemView, int position, int itemViewType);

    @NonNull
    @Override
    public ZoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // Layout params exist here because inflating with the parent builds them. The width is set
        // before the view is attached and therefore takes effect on layout.
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        layoutParams.width = getItemWidth();
        return new ZoneViewHolder(inflate);
    }

    @LayoutRes
    public abstract int getLayoutId(int itemViewType);

    public abstract int getItemWidth();

    public static final class ZoneViewHolder extends RecyclerView.ViewHolder {
        public ZoneViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
