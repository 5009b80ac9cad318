/*
 * A unit of work with no arguments and no result, started through run.
 */
package app.analytics;

public interface Task {
    void run();
}
