package app.toggle;

/**
 * Marker type for toggle callbacks; it declares no members, so an implementation needs none.
 */
public interface ToggleCallback {
}
