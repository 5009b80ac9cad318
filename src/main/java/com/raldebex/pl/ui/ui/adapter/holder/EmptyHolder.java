/*
 * Bare view holder that wraps an item view and adds no binding or behaviour.
 */
package com.raldebex.pl.ui.ui.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyHolder extends RecyclerView.ViewHolder {

    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
