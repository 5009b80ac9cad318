package com.raldebex.pl.base.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.PLog;

/**
 * A vertical LinearLayoutManager that catches the index errors RecyclerView throws when its
 * adapter changed without a notify, so that the player's lists keep showing instead of crashing.
 */
public class VideoCatchLinearLayout extends LinearLayoutManager {
    public VideoCatchLinearLayout(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            PLog.warn("VideoCatchLinearLayout", "layout: " + e);
        }
    }
}
