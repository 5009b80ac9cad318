package app.discovery2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which explorers currently make this device discoverable (set by the registrar's
 * setDiscoverable), with the callbacks of the registrar's listeners.
 */
public class ExplorerControl {
    public final RegistrarService registrar;
    public final CallbackConnectionCache callbacks;
    public final Set<String> discoverable = Collections.synchronizedSet(new HashSet<String>());

    public ExplorerControl(RegistrarService registrar, CallbackConnectionCache callbacks) {
        this.registrar = registrar;
        this.callbacks = callbacks;
    }

    public void markDiscoverable(String explorerId) {
        discoverable.add(explorerId);
    }

    public void markUndiscoverable(String explorerId) {
        discoverable.remove(explorerId);
    }

    public boolean isDiscoverable(String explorerId) {
        return discoverable.contains(explorerId);
    }
}
