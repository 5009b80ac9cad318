package trace;

import java.util.Arrays;

/**
 * Cuts a stack trace to its first maxDepth frames.
 */
public class StackTraceTrimmer {
    private final int maxDepth;

    public StackTraceTrimmer(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        return stackTrace.length <= maxDepth ? stackTrace : Arrays.copyOf(stackTrace, maxDepth);
    }
}
