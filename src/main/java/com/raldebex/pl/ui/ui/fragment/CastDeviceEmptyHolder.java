/*
 * Holds a row view with no per-item binding; the cast list adapter uses it for its static scan and
 * empty rows.
 */
package com.raldebex.pl.ui.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CastDeviceEmptyHolder extends RecyclerView.ViewHolder {

    public CastDeviceEmptyHolder(View view) {
        super(view);
    }

}
