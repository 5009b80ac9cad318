package com.raldebex.pl.base.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.PLog;

/**
 * A GridLayoutManager that catches the index errors RecyclerView throws when its adapter changed
 * without a notify, so that the player's lists keep showing instead of crashing.
 */
public class VideoCatchGridLayout extends GridLayoutManager {
    public VideoCatchGridLayout(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            PLog.warn("VideoCatchGridLayout", "layout: " + e);
        }
    }
}
