/*
 * Implements SuppressionStrategy by calling Throwable.addSuppressed on throwable directly.
 */
package app.analytics;

public final class SuppressedExceptionHandler extends SuppressionStrategy {
    @Override
    public final void addSuppressed(Throwable throwable, Throwable suppressed) {
        throwable.addSuppressed(suppressed);
    }
}
