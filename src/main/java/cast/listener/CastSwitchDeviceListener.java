package cast.listener;

/**
 * Told when playback moves to another cast device.
 */
public interface CastSwitchDeviceListener {
    void onSwitchDevice();
}
