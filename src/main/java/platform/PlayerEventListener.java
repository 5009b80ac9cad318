package platform;

import java.util.Map;

import app.discovery2.Explorer;
import app.server.DefaultService;
import cymeren.platform.DiscoveryRecords;
import cymeren.platform.PlatformExtension;
import cymeren.platform.PlatformHost;

/**
 * The host that PlatformCoreManager is initialized with: besides the platform it names the app, the
 * explorers it runs, its extensions and the system services it adds.
 */
public interface PlayerEventListener<T extends DiscoveryRecords<?>> extends PlatformHost<T> {
    String getAppId();

    String getName();

    Map<String, Explorer> getExplorers();

    PlatformExtension getExtensions();

    Map<String, DefaultService> getSystemServices();
}
