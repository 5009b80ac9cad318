package storage.document;

/**
 * Told on the main thread when a USB storage device is attached or detached, after the device
 * list has been scanned again.
 */
public interface DeviceListener {
    void onAttached();

    void onDetached();
}
