/*
 * Minimal start/stop contract, with a query for whether start has taken effect.
 */
package cymeren.platform;

public interface Lifecycle2 {
    boolean isStarted();

    void start();

    void stop();
}
