/*
 * Caps a stack trace at maxDepth elements. Short traces pass through unchanged, longer ones go
 * through the filters until one result fits, and anything still too long is cut by the trimmer.
 */
package trace;

public class StackTraceLimiter implements StackTraceFilter {
    public final int maxDepth;
    public final StackTraceFilter[] filters;
    public final StackTraceTrimmer trimmer;

    public StackTraceLimiter(int maxDepth, StackTraceFilter... filters) {
        this.maxDepth = maxDepth;
        this.filters = filters;
        this.trimmer = new StackTraceTrimmer(maxDepth);
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= this.maxDepth) {
            return stackTrace;
        }
        StackTraceElement[] filtered = stackTrace;
        for (StackTraceFilter stackTraceFilter : this.filters) {
            if (filtered.length <= this.maxDepth) {
                break;
            }
            // each filter is tried on the full trace until one result fits
            filtered = stackTraceFilter.filter(stackTrace);
        }
        // Example with maxDepth 10 and 30 elements: if the first filter returns 15 and the second
        // 8, the 8 are returned; with no filters, the 30 are trimmed.
        return filtered.length > this.maxDepth ? this.trimmer.trim(filtered) : filtered;
    }
}
