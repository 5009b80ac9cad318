package cast.listener;

import cast.model.CastDeviceModel;

/**
 * Told when a cast device connects or disconnects.
 */
public interface CastConnectListener {
    void onCastConnected(CastDeviceModel castDeviceModel);

    void onCastDisconnected(CastDeviceModel castDeviceModel);
}
