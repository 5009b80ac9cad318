package skin;

/**
 * Tells skinnable icons how to tint themselves for the skin in use (looked up in ServiceLocator).
 */
public interface SkinColorFilterProvider {
    /** True for a dark skin: icons keep their own colours. */
    boolean isNightMode();

    boolean isTabletLayout();

    /** The tint icons get on a light skin. */
    int getBackgroundColor();
}
