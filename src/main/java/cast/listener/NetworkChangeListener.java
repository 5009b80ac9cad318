package cast.listener;

/**
 * Told whether casting is possible: Wi-Fi connected or the hotspot on.
 */
public interface NetworkChangeListener {
    void onChange(boolean status);
}
