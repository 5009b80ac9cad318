package config;

/**
 * How often the platform checks the clock for changes.
 */
public interface TimeChangeConfig {
    int getIntervalMillis();
}
