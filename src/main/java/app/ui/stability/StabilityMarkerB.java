/*
 * Empty final class whose Compose annotation records it as stable with no parameters.
 */
package app.ui.stability;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class StabilityMarkerB {

    public StabilityMarkerB() {
    }
}
