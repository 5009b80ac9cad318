package app.discovery2;

/**
 * The explorers' state that a DiscoveryListener hands out (getExplorerState); no caller reads a
 * member of it.
 */
public interface PlayerConfig {
}
