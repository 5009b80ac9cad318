package app.discovery2;

/**
 * A service of an app on this device that the registrar announces and starts on demand.
 */
public interface ServiceAnnouncement {
    String getId();

    String getAppId();

    void start();
}
