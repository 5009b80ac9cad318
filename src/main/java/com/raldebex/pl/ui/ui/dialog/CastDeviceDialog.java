/*
 * Bottom sheet, half the screen tall, that lists the cast devices from the shared controller and
 * marks the connected one through the adapter. Tapping a device connects to it through the same
 * controller, passing the stored source. Call setFrom before a tap so that the source goes with
 * the request.
 */
package com.raldebex.pl.ui.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media.utils.CastControllerProvider;

import app.ui.ItemClickListener;

import app.util2.DensityUtils;

import cast.model.CastDeviceModel;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseBottomDialog;
import com.raldebex.pl.ui.ui.fragment.CastDeviceListAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CastDeviceDialog extends BaseBottomDialog {
    /**
     * Filled once in initView. initEvent adds its click listener.
     */
    private final CastDeviceListAdapter mediaRouterListAdapter = new CastDeviceListAdapter();

    public CastDeviceDialog(Context context) {
        super(context, false, 0, 6, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_cast_device;
    }

    @Override
    public void initView(Bundle bundle) {
        CastControllerProvider internalVideoPlayerInitializer = CastControllerProvider.INSTANCE;
        Context context = getContext();
        List<CastDeviceModel> devices = internalVideoPlayerInitializer.getController(context).getCastDeviceList();
        // The device list and the connected device are read from the controller together when the
        // view is set up.
        mediaRouterListAdapter.setData(devices, internalVideoPlayerInitializer.getController(context).getConnectedDevice());
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(mediaRouterListAdapter);
    }


    public String from = "";

    /**
     * Null becomes an empty string, so from is never null. Returning this lets the call chain
     * after the constructor.
     */
    public final CastDeviceDialog setFrom(String from) {
        this.from = from == null ? "" : from;
        return this;
    }

    @Override
    public void initEvent() {
        findViewById(R.id.ivBack).setOnClickListener(view -> {
            dismiss();
        });
        mediaRouterListAdapter.setOnItemClickListener(new ItemClickListener<CastDeviceModel>() {

            @Override
            public void onItemClick(View itemView, int position, CastDeviceModel bean) {
                CastControllerProvider internalVideoPlayerInitializer = CastControllerProvider.INSTANCE;
                Context context = getContext();
                CastDeviceModel connectedDevice = internalVideoPlayerInitializer.getController(context).getConnectedDevice();
                // A connection is requested unless the tapped device is the one already
                // connected. Tapping the connected device just closes the sheet.
                if (connectedDevice == null || !Intrinsics.areEqual(connectedDevice.getId(), bean.getId())) {
                    Context context2 = getContext();
                    // The true flag and the stored source go to the controller along with the
                    // tapped device.
                    internalVideoPlayerInitializer.getController(context2).connectedDevice(bean, true, from);
                }
                // The sheet closes on every tap, whether or not a connection was requested.
                dismiss();
            }

        });

    }

    @Override public int getHeight() {
        // Integer division: a 1921-pixel-high screen gives 960.
        return DensityUtils.getScreenHeight(getContext()) / 2;
    }

    @Override public int getBackgroundColor() {
        return Color.parseColor("#f8292929");
    }
}
