package cymeren.platform;

/**
 * What a platform's initialize is handed to reach its host (ContextHolder carries the Android
 * Context).
 */
public interface ContextAware {
}
