/*
 * Value object naming an ad placement by id, with optional load parameters and a preload flag.
 * Equality and hashing use all three fields, but toString returns only the id, so two placements
 * that print alike can still be unequal.
 */
package ads.core;

import loader.AdLoadParams;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Placement {
    public final AdLoadParams options;
    public final String placementId;
    public final boolean preload;

    public Placement(String placementId, AdLoadParams options, boolean preload) {
        Intrinsics.checkParameterIsNotNull(placementId, "placementId");
        this.placementId = placementId;
        this.options = options;
        this.preload = preload;
    }

    /**
     * Kotlin default-arguments bridge. Bit 2 of mask replaces options with null and bit 4 replaces
     * preload with false, so mask 6 gives Placement(id, null, false) whatever was passed.
     */
    public Placement(String placementId, AdLoadParams options, boolean preload, int mask, DefaultConstructorMarker marker) {
        this(placementId, (mask & 2) != 0 ? null : options, (mask & 4) != 0 ? false : preload);
    }

    public final String getPlacementId() {
        return this.placementId;
    }

    public final AdLoadParams getOptions() {
        return this.options;
    }

    public final boolean isPreload() {
        return this.preload;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Placement)) {
            return false;
        }
        Placement otherPlacement = (Placement) other;
        return Intrinsics.areEqual(this.placementId, otherPlacement.placementId) &&
                Intrinsics.areEqual(this.options, otherPlacement.options) &&
                this.preload == otherPlacement.preload;
    }

    public int hashCode() {
        // A null options contributes 0. For example, id hash h with null options and preload true
        // gives (h*31+0)*31+1.
        return ((this.placementId != null ? this.placementId.hashCode() : 0) * 31 +
                (this.options != null ? this.options.hashCode() : 0)) * 31 +
                (this.preload ? 1 : 0);
    }

    public String toString() {
        return this.placementId;
    }
}
