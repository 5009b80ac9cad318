package app.util2;

/**
 * Device facts used to size worker pools.
 */
public final class InterceptorChain {
    private InterceptorChain() {
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
