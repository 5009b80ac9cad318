package trace;

/**
 * Shortens a stack trace; the result may still be longer than wanted.
 */
public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] stackTrace);
}
