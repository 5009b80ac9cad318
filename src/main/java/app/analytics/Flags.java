/*
 * Declares one long getter and four boolean checks for implementers to answer.
 */
package app.analytics;

public interface Flags {
    long getValue();

    boolean isEnabledFlag();

    boolean isReady();

    boolean isActive();

    boolean isDone();
}
