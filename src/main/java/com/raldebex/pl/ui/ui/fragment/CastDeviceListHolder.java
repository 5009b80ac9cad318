/*
 * Binds one cast device row: it shows the device name and highlights the row in the primary color
 * when that device is the connected one. The click listener is set once in the constructor and
 * reads the device stored by the most recent bind, so each tap reports the row's current device
 * and adapter position.
 */
package com.raldebex.pl.ui.ui.fragment;

import android.graphics.ColorFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import colors.ColorUtils;

import com.raldebex.app.R;

import cast.model.CastDeviceModel;

import java.util.Objects;

import kotlinx.android.extensions.LayoutContainer;

import app.ui.ItemClickListener;

public final class CastDeviceListHolder extends RecyclerView.ViewHolder implements LayoutContainer {
    /**
     * Set by bind; it stays null until the first bind call.
     */
    private CastDeviceModel routeInfo;

    public CastDeviceListHolder(final View itemView, final ItemClickListener<CastDeviceModel> listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CastDeviceListHolder.onItemViewClick(itemView, CastDeviceListHolder.this, listener, view);
            }
        });
    }

    /**
     * Taps are ignored when no listener was given; otherwise the tapped item view, position and
     * device are forwarded.
     */
    private static final void onItemViewClick(View view, CastDeviceListHolder castDeviceListHolder, ItemClickListener itemClickListener, View view2) {
        if (itemClickListener != null) {
            // Can be RecyclerView.NO_POSITION (-1) if the row was removed from the adapter before
            // the tap was handled.
            int adapterPosition = castDeviceListHolder.getAdapterPosition();
            CastDeviceModel castDeviceModel = castDeviceListHolder.routeInfo;
            itemClickListener.onItemClick(view, adapterPosition, castDeviceModel);
        }
    }

    public final void bind(CastDeviceModel bean, CastDeviceModel connectedBean) {
        this.routeInfo = bean;
        // Rows are matched by id rather than by object identity, so a fresh model for the
        // connected device still highlights its row. No connected device means no row is
        // highlighted.
        boolean isConnected = connectedBean != null && Objects.equals(connectedBean.getId(), bean.getId());
        ((AppCompatTextView) (getContainerView() == null ? null : getContainerView().findViewById(R.id.routerDeviceTv))).setTextColor(isConnected ? ColorUtils.getColor(this.itemView.getContext(), R.color.player_ui_colorPrimary) : -1);
        AppCompatTextView appCompatTextView = (AppCompatTextView) (getContainerView() == null ? null : getContainerView().findViewById(R.id.routerDeviceTv));
        CastDeviceModel castDeviceModel = this.routeInfo;
        appCompatTextView.setText(castDeviceModel.getName());
        // The color filter is cleared explicitly on the other rows, because recycled views keep
        // the tint from an earlier bind.
        if (isConnected) {
            ((ImageView) (getContainerView() != null ? getContainerView().findViewById(R.id.ivDevice) : null)).setColorFilter(ColorUtils.getColor(this.itemView.getContext(), R.color.player_ui_colorPrimary));
        } else {
            ((ImageView) (getContainerView() != null ? getContainerView().findViewById(R.id.ivDevice) : null)).setColorFilter((ColorFilter) null);
        }
    }

    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public View getContainerView() {
        // Returns the row view itself, so each view lookup in bind searches within this row only.
        return this.itemView;
    }
}
