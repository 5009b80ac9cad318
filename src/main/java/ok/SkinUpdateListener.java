package ok;

/**
 * Told by the skin manager after a skin has been loaded, so that it can apply it again.
 */
public interface SkinUpdateListener {
    void updateSkin(SkinUpdateSource source, Object data);
}
