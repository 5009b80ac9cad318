/*
 * Feeds a RecyclerView with a mixed list of cast devices and string markers, choosing a row layout
 * from each entry's type. The ROUTER_SCAN marker becomes a scan row, device models become
 * clickable rows bound against the selected router, and any other entry becomes an empty-state
 * row. setData, showSearchOnly and resetSearchHolder rebuild dataList and refresh the whole list,
 * while device holders receive the click listener only when they are created.
 */
package com.raldebex.pl.ui.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.app.R;

import app.ui.ItemClickListener;

import cast.model.CastDeviceModel;

import java.util.ArrayList;
import java.util.List;

public final class CastDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final ListAdapterFactory Companion = new ListAdapterFactory();

    /**
     * Holds String markers and CastDeviceModel items side by side, and getItemViewType depends on
     * the runtime type of each entry.
     */
    private final ArrayList<Object> dataList = new ArrayList<>();

    private ItemClickListener<CastDeviceModel> onItemClickListener;

    private CastDeviceModel selectedRouter;

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: ["ROUTER_SCAN", deviceA, "other"] maps to 1002, 1001 and 1000.
        Object obj = this.dataList.get(position);
        if (obj instanceof String) {
            if ("ROUTER_SCAN".equals(obj)) {
                return 1002;
            }
            return 1000;
        } else if (obj instanceof CastDeviceModel) {
            return 1001;
        } else {
            return 1000;
        }
    }

    public final ItemClickListener<CastDeviceModel> getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public final CastDeviceModel getSelectedRouter() {
        return this.selectedRouter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only device rows carry data; scan and empty rows show their layout as inflated.
        if (getItemViewType(position) == 1001) {
            ((CastDeviceListHolder) viewHolder).bind((CastDeviceModel) this.dataList.get(position), this.selectedRouter);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType != 1001) {
            if (viewType != 1002) {
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvcast_item_device_empty, parent, false);
                viewHolder = new CastDeviceEmptyHolder(emptyView);
            } else {
                View scanView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvcast_item_device_scan, parent, false);
                viewHolder = new CastDeviceEmptyHolder(scanView);
            }
        } else {
            View deviceView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvcast_item_device_list, parent, false);
            // The listener set at creation time is captured, so setOnItemClickListener must be
            // called before rows are built for it to reach every device row.
            viewHolder = new CastDeviceListHolder(deviceView, this.onItemClickListener);
        }
        return viewHolder;
    }

    public final void resetSearchHolder() {
        // Removes the first scan marker and appends one, so the scan row ends up last; a marker is
        // added even if none was present.
        this.dataList.remove("ROUTER_SCAN");
        this.dataList.add("ROUTER_SCAN");
        notifyDataSetChanged();
    }

    public final void setData(List<? extends Object> list, CastDeviceModel castDeviceModel) {
        this.dataList.clear();
        this.dataList.addAll(list);
        this.selectedRouter = castDeviceModel;
        // A selected router hides the scan row; for example, two devices with a null router give
        // three rows, the last being the scan row.
        if (castDeviceModel == null) {
            this.dataList.add("ROUTER_SCAN");
        }
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(ItemClickListener<CastDeviceModel> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public final void setSelectedRouter(CastDeviceModel castDeviceModel) {
        // Does not refresh the list, so rows already bound keep the old selection until the next
        // notify.
        this.selectedRouter = castDeviceModel;
    }

    public final void showSearchOnly() {
        this.dataList.clear();
        this.dataList.add("ROUTER_SCAN");
        notifyDataSetChanged();
    }

    public static final class ListAdapterFactory {
        public ListAdapterFactory() {
        }
    }
}
