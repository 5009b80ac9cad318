package cast.listener;

/**
 * Told when the list of cast devices changes (a route was added, changed or removed).
 */
public interface CastDeviceChangeListener {
    void onCastDeviceChange();
}
