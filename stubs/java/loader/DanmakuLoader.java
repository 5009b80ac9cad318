// Stand-in for the danmaku engine's loader (not in the project, no registry serves it): the real
// one loads the engine's native drawing library; this stand-in draws nothing, so there is nothing
// to load.
package loader;

public final class DanmakuLoader {
    private static boolean initialized;

    private DanmakuLoader() {
    }

    public static synchronized void init() {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
