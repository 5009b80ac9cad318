package app.discovery2;

/**
 * A platform extension that brings explorers (ways of finding devices) to the platform core.
 */
public interface ExplorerProvider {
    Explorer[] getExplorers();
}
