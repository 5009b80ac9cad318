/*
 * ToggleCallback implementation with no members of its own, so it relies entirely on what the
 * interface provides.
 */
package app.player3;

import app.toggle.ToggleCallback;

public final class PlaceholderCallback implements ToggleCallback {
}
