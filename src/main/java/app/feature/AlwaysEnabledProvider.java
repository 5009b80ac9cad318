/*
 * A Toggleable whose isActive reports true on every call, with no state that could change it.
 */
package app.feature;

import androidx.compose.runtime.internal.StabilityInferred;

import app.toggle.Toggleable;

@StabilityInferred(parameters = 0)
public final class AlwaysEnabledProvider implements Toggleable {
    @Override
    public boolean isActive() {
        return true;
    }
}
