/*
 * Single availability check that services implement.
 */
package app.server;

public interface Checkable {
    boolean isAvailable();
}
