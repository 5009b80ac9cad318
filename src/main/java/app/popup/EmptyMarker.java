/*
 * Declares an empty final class with no fields or methods.
 */
package app.popup;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class EmptyMarker {
}
