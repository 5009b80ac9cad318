package skin;

/**
 * A view that re-reads its colours and drawables from the skin in use when the skin changes.
 */
public interface Skinnable {
    void applySkin();
}
