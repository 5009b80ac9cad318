package devicepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.CymeRenUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import discovery.rpc.Device;

/**
 * DeviceListArrayAdapter is used as binding between {@link android.widget.AdapterView} to the list of devices
 * discovered by CymeRen.
 */
public class DeviceListArrayAdapter extends ArrayAdapter<DeviceWrapper> {
    public final Context context;
    public DevicePickerListener listener;
    public Comparator<Device> comparator;
    
    /**
     * Membership tests use DeviceWrapper equality, and setSelected() and removeDevice() build
     * fresh wrappers that must match the stored ones.
     */
    public final List<DeviceWrapper> selection;
    public DevicePickerView container = null;
    public boolean multiSelect = false;
    /**
     * 0 means no limit. With maxCount 3 and 5 items, getCount() returns 3, and the other items
     * stay in the adapter unseen.
     */
    public int maxCount = 0;
    public final DeviceListAdapterHelper sourceManager;

    /**
     * Static, so every new adapter overwrites it, and all adapters then inflate the most recently
     * resolved layout.
     */
    public static int layoutResId;
    public final ItemClickListener clickListener = new ItemClickListener();
    
    public static class ViewHolder {
       public TextView title;
       public RadioButton radioButton;
       public ImageView checkBox;
       public TextView subtitle;

    }

    public class ItemClickListener implements View.OnClickListener {
        public ItemClickListener() {}

        @Override
        public void onClick(View v) {
            Log.debug("DeviceListArrayAdapter", "ClickListener:onClick:" + v);
            selectItem((DeviceWrapper) v.getTag());
        }
    }

    /**
     * Initialize the DeviceListArrayAdapter with the context in which the instance is used.
     * 
     * @param context Context in which the adapter instance is used.
     */
    public DeviceListArrayAdapter(Context context) {
        // The layout has to be resolved before super() and before instance fields exist, which is
        // why resolveLayout() is static.
        super(context, resolveLayout(context));
        this.context = context;
        selection = new ArrayList<DeviceWrapper>();
        sourceManager = new DeviceListAdapterHelper(context, this);
    }
    
    public static int resolveLayout(Context context) {
        boolean darkThemed = ResourceUtil.isDarkThemeSupported(context);
        layoutResId = ResourceUtil.getResId(context,"layout", darkThemed ? "devicepicker_popup_row" : "devicepicker_row");
        return layoutResId;
    }
    
    /**
     * Passes the given set on to the data source manager.
     * @param wlServices set handed to the data source manager
     */
    public void setAllowedTransports(Set<String> wlServices) {
        sourceManager.setServiceIdSet(wlServices);
    }

    /**
     * Starts the adapter by activating the data source associated with it.
     */
    public void start() {
        Log.debug("DeviceListArrayAdapter", "setUp");
        sourceManager.activate();
    }

    /**
     * Sort the devices in the list with the comparator
     */
    public void sortDevices() {
        Log.perf("DeviceListArrayAdapter", "DevicePicker_Sort", "Perf Logging", Log.Handler.PerfEvent.START);
        if (comparator != null) {
            sort(comparator);
        }
        Log.perf("DeviceListArrayAdapter", "DevicePicker_Sort", "Perf Logging", Log.Handler.PerfEvent.END);
    }

    /**
     * Stops the adapter by deactivating the data source associated with it.
     */
    public void stop() {
        Log.debug("DeviceListArrayAdapter", "tearDown");
        sourceManager.tearDown();
    }
    
    public final void toggleSelection(DeviceWrapper spn) {
        if (isSelected(spn)) {
            selection.remove(spn);
        } else {
            selection.add(spn);
        }
    }
    
    public void addDevice(Device d) {
        super.add(new DeviceWrapper(d));
    }

    /**
     * Associates the specified {@link devicepicker.DeviceSource} with this adapter.
     * 
     * @param dataSource the device source to add.
     */
    public void addDataSource(DeviceSource dataSource) {
        Log.debug("DeviceListArrayAdapter", "addDataSource");
        sourceManager.addDataSource(dataSource);
    }

    /**
     * A reused row gets its title tag updated, so handleOnClick() resolves the item now shown
     * rather than the one it was first built for.
     */
    public final View getRowView(int position, View view, ViewGroup parent) {
        DeviceWrapper spn = getItem(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);
            final ViewHolder holder = new ViewHolder();
            holder.title = (TextView)view.findViewById(android.R.id.text1);
            holder.subtitle = (TextView) view.findViewById(android.R.id.text2);
            holder.checkBox = (ImageView)view.findViewById(android.R.id.checkbox);
            holder.title.setTag(spn);
            view.setTag(holder);
        } else {
            // is this row being reused?
            ViewHolder currentVH = (ViewHolder)view.getTag();
            currentVH.title.setTag(spn);
        }
        
        ViewHolder vh = (ViewHolder)view.getTag();
        vh.title.setText(spn.getDevice().getDisplayName());
        if(vh.subtitle != null ) {
            vh.subtitle.setVisibility(View.GONE);
        }

        // The layout may lack a checkbox. INVISIBLE, unlike GONE, keeps the row width the same for
        // selected and unselected rows.
        if (vh.checkBox != null) {
            vh.checkBox.setImageResource(ResourceUtil.getResId(context,"drawable",
                                                               "btn_check_buttonless_off_amazon_dark"));
            vh.checkBox.setVisibility(isSelected(spn) ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }
    
    /**
     * The selection is emptied too, so no selected device outlives the list.
     */
    @Override
    public void clear() {
        Log.debug("DeviceListArrayAdapter", "clear");
        clearSelection();
        super.clear();
    }

    /**
     * Prefers the Device that CymeRenUtil.lookupDevice returns for the UUID and falls back to the wrapped one when
     * that is null.
     */
    public final Device resolveDevice(DeviceWrapper spn) {
        Device device = CymeRenUtil.lookupDevice(spn.getDevice().getUuid());
        return device != null ? device : spn.getDevice();
    }

    /**
     * Finds the index location of the specified device in the list
     *
     * @param d Device to find the position of
     * @return Position of the device in the list or -1 if not found
     */
    public int getDevicePosition(Device d){
        return super.getPosition( new DeviceWrapper( d ) );
    }

    /**
     * The tag and click listener are reset on every bind, so a reused radio button reports the
     * current item.
     */
    public final View getRadioView(int position, View view, ViewGroup parent) {
        DeviceWrapper spn = getItem(position);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResId, null);
            final ViewHolder holder = new ViewHolder();
            holder.radioButton = (RadioButton) view.findViewById(ResourceUtil.getResId(context, "id", "radioBtn"));

            view.setTag(holder);
        }

        ViewHolder vh = (ViewHolder)view.getTag();
        if (vh.radioButton != null) {
            vh.radioButton.setTag(spn);
            vh.radioButton.setText(spn.getDevice().getDisplayName());
            vh.radioButton.setChecked(isSelected(spn));
            vh.radioButton.setOnClickListener(clickListener);
        }

        return view;
    }
    
    @Override
    public int getCount() {
        int c = super.getCount();
        // do the max count box
        if (maxCount > 0 && c > maxCount) {
            c = maxCount;
        }
        return c;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // hasRadioLayout() inflates the layout each time, but only runs when the feature is
        // enabled.
        if (ResourceUtil.isFeatureEnabled() && hasRadioLayout()) {
            return getRadioView(position, convertView, parent);
        } else {
            return getRowView(position, convertView, parent);
        }
    }

    /**
     * Gets the list of devices selected by the user
     * @return List of devices selected by the user
     */
    public List<Device> getSelection() {
        Log.debug("DeviceListArrayAdapter", "getSelection");
        List<Device> list = new ArrayList<Device>();
        for(DeviceWrapper spn : selection) {
            list.add( resolveDevice( spn ) );
        }
        return list;
    }

    public List<String> getServiceIdSelection() {
        Log.debug("DeviceListArrayAdapter", "getServiceIdSelection");
        List<String> list = new ArrayList<String>();
        for(DeviceWrapper spn : selection) {
            list.add(sourceManager.lookupDevice(spn.getDevice().getUuid()));
        }
        return list;
    }

    /**
     * Should be called by the view container to handle the onClick of the view
     * @param v The view that is clicked
     */
    public void handleOnClick(View v) {
        Log.debug("DeviceListArrayAdapter", "handleOnClick");
        // Throws NullPointerException if setContainer() was never called. selectItem() alone
        // tolerates a null container.
        Objects.requireNonNull(container, "DeviceListContainer is null");

        ViewHolder vh = (ViewHolder)v.getTag();
        // Rows built by getRadioView() have no title, so the radio button carries the item.
        DeviceWrapper spn = (DeviceWrapper) (vh.title != null ? vh.title.getTag() : vh.radioButton.getTag());
        selectItem(spn);

    }

    /**
     * Selected the specified item.
     * @param spn Item to select.
     */
    public void selectItem(final DeviceWrapper spn) {
        // In single-select mode the selection is replaced and the container is dismissed on the
        // main thread. In multi-select mode the item toggles, and the listener gets selected or
        // deselected to match. An exception from the listener is logged, and the selection change
        // stands.
        View view = container == null ? null : container.getView();
        if (!multiSelect) {
            clearSelection();
            setSelected(spn.getDevice(), true);
            if (listener != null) {
                String deviceId = spn.getDevice().getUuid();
                try {
                    listener.onDeviceSelected(view, resolveDevice(spn), sourceManager.lookupDevice(deviceId));
                } catch (Exception e) {
                    // for release, don't allow client callback to bring down devicepicker
                    Log.warn("DeviceListArrayAdapter", "error invoking DeviceListListener event", e);
                }
            }
            // close the container after a single selection
            if (container != null) {
                ResourceUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        container.dismiss();
                    }
                });
            }
        } else {
            toggleSelection(spn);
            boolean selected = isSelected(spn);
            if (listener != null) {
                String deviceId = spn.getDevice().getUuid();
                try {
                    if (selected) {
                        listener.onDeviceSelected(view, resolveDevice(spn), sourceManager.lookupDevice(deviceId));
                    } else {
                        listener.onDeviceDeselected(view, resolveDevice(spn), sourceManager.lookupDevice(deviceId));
                    }
                } catch (Exception e) {
                    // for release, don't allow client callback to bring down devicepicker
                    Log.warn("DeviceListArrayAdapter", "error invoking DeviceListListener event", e);
                }
            }
        }

        // update the list
        notifyDataSetChanged();
    }

    public final boolean hasRadioLayout() {
        LayoutInflater inflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResId, null);

        RadioButton rb = (RadioButton)view.findViewById(ResourceUtil.getResId(context,"id", "radioBtn"));

        return rb != null;
    }

    public final boolean isSelected(DeviceWrapper spn) {
        return selection.contains(spn);
    }

    public void onDetach () {
        Log.debug("DeviceListArrayAdapter", "onDetachFromWindow");
        sourceManager.detach();
    }

    @Override
    public void notifyDataSetChanged () {
        Log.debug("DeviceListArrayAdapter", "notifyDataSetChanged");
        super.notifyDataSetChanged();
        // update container view
        if (container != null) {
            container.onDeviceListChanged();
        }
    }
    
    /**
     * Remove a device from the device picker adapter.
     *
     * @param device The device that will be removed from the adapter
     */
    public void removeDevice(Device device) {
        // Deselects first so the selection never keeps a device that is no longer listed.
        Log.debug("DeviceListArrayAdapter", "remove device:" + CymeRenUtil.describeDevice(device));
        setSelected(device, false);
        super.remove(new DeviceWrapper(device));
    }

    /**
     * Refresh the list of devices by clearing out what is already present.
     */
    public void refresh() {
        sourceManager.clearDevices();
    }
    
    public final void clearSelection() {
        selection.clear();
    }

    /**
     * Specify a comparator to use when sorting the list.
     * If set to null, sorting is disabled.
     *
     * @param comparator comparator used for sorting.
     */
    public void setComparator(Comparator<Device> comparator) {
        Log.debug("DeviceListArrayAdapter", "setComparator");
        this.comparator = comparator;
    }
    
    public void setContainer(DevicePickerView container) {
        Log.debug("DeviceListArrayAdapter", "setContainer");
        this.container = container;
    }

    public void setCustomFilter(DeviceFilter customFilter) {
        Log.debug("DeviceListArrayAdapter", "setCustomFilter");
        sourceManager.setCustomFilter(customFilter);
    }

    /**
     * Marks devices as selected without adding them to the list. A null list is ignored.
     */
    public void setInitialDevices(List<Device> deviceList){
        Log.debug("DeviceListArrayAdapter", "setInitialDevices");
        if(deviceList == null) {
            return;
        }
        for(Device d: deviceList) {
            setSelected(d, true);
        }
        notifyDataSetChanged();
    }

    public void setListener(DevicePickerListener l) {
        Log.debug("DeviceListArrayAdapter", "setListener");
        listener = l;
    }

    /**
     * Sets the maximum number of devices returned by getCount().
     * @param maxCount The maximum number of devices. 0 means no limit.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Allow multiple selection to occur in the list
     * @param multi Whether to allow multiple selection
     */
    public void setMultiSelect(boolean multi) {
        Log.debug("DeviceListArrayAdapter", "setMultiSelect");
        multiSelect = multi;
    }

    /**
     * Selects or deselects a device.
     * @param d Device to select or deselect
     * @param value True for select, False for deselect.
     */
    public void setSelected (Device d, boolean value) {
        Log.debug("DeviceListArrayAdapter", "setSelected:" + CymeRenUtil.describeDevice(d) + ";" + value);
        DeviceWrapper spn = new DeviceWrapper(d);
        if (value) {
            if (!isSelected(spn)) {
                selection.add(spn);
            }
        } else {
            selection.remove(spn);
        }
    }

    /**
     * Sets the list of service Ids used by the data sources.
     * @param serviceIds List of service Ids
     */
    public void setServiceIds(List<String> serviceIds) {
        Log.debug("DeviceListArrayAdapter", "setServiceIds");
        sourceManager.setServiceIds(serviceIds);
    }
}
