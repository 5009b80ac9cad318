package config;

/**
 * A set of settings; it declares no members of its own.
 */
public interface Config {
}
