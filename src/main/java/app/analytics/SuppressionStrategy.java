/*
 * Abstract hook for recording suppressed exceptions between two throwables.
 */
package app.analytics;

public abstract class SuppressionStrategy {
    public abstract void addSuppressed(Throwable th, Throwable th2);
}
