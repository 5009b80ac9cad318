package app.discovery2;

import java.util.Collections;
import java.util.Set;

/**
 * The state of the explorers a DiscoveryListener drives: the ids of those that are running.
 */
public class PlayerConfig {
    public final Set<String> runningExplorers;

    public PlayerConfig(Set<String> runningExplorers) {
        this.runningExplorers = Collections.unmodifiableSet(runningExplorers);
    }
}
