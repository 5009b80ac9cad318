// Stand-in for the Amazon WhisperLink SDK device picker's discovery callback
// (com.amazon.cymeren.devicepicker.android.a), which no registry serves: a callback service that the
// registrar calls back as services are found or lost, handing each event to its data source.
package com.amazon.cymeren.devicepicker.android;

import org.apache.thrift.ThriftProcessor;

import app.server.AbstractDescribedService;
import devicepicker.DefaultDeviceDataSource;
import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.DiscoveryService;

public class DiscoveryCallbackService extends AbstractDescribedService implements DiscoveryService.DiscoveryListener {
    private final DefaultDeviceDataSource source;

    public DiscoveryCallbackService(DefaultDeviceDataSource source) {
        this.source = source;
    }

    @Override
    public Object getDelegate() {
        return this;
    }

    @Override
    public ThriftProcessor getProcessor() {
        return new DiscoveryService.DiscoveryProcessor<>(this);
    }

    @Override
    public void serviceAdded(Device device, Description description, String explorerId) {
        source.onServiceAdded(device, description, explorerId);
    }

    @Override
    public void serviceRemoved(Device device, Description description, String explorerId) {
        source.onServiceRemoved(device, description, explorerId);
    }

    @Override
    public void searchComplete(String explorerId) {
        source.onSearchComplete();
    }

    @Override
    public void discoveryComplete(String explorerId) {
    }
}
