package app.discovery2;

import discovery.rpc.Description;

/**
 * A hosted service the registrar can start when a connection for it arrives (see
 * RegistrarService.startAndWait).
 */
public interface StartableService extends ServiceAnnouncement {
    Description getDescription();

    /** The component started for the service. */
    String getKey();
}
