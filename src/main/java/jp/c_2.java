package jp;

import org.libtorrent4j.AlertListener;
import org.libtorrent4j.alerts.Alert;

/**
 * libtorrent4j's AlertListener: b() gives the alert types wanted (null for all), a() takes each
 * alert, wrapped as kp.c_2.
 */
public interface c_2 extends AlertListener {
    void a(kp.c_2<?> alert);

    int[] b();

    @Override
    default int[] types() {
        return b();
    }

    @Override
    default void alert(Alert<?> alert) {
        a(kp.c_2.of(alert));
    }
}
