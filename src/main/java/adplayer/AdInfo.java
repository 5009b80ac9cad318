/*
 * Immutable pair of an AdObject and the placement string it is used under, with value semantics.
 * Two instances are equal when both fields are equal under equals, and hashCode mixes the same two
 * fields, so instances behave consistently as map keys or set members.
 */
package adplayer;

import ads.AdObject;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final
class AdInfo {
    public final String usePlacement;

    public final AdObject getIAdObject() {
        return this.iAdObject;
    }

    public final AdObject iAdObject;

    public final String getUsePlacement() {
        return this.usePlacement;
    }

    public AdInfo(AdObject adObject, String usePlacement) {
        // Both arguments go through Intrinsics.checkNotNullParameter. hashCode dereferences both fields without a null
        // check.
        Intrinsics.checkNotNullParameter(adObject, "iAdObject");
        Intrinsics.checkNotNullParameter(usePlacement, "usePlacement");

        this.iAdObject = adObject;
        this.usePlacement = usePlacement;
    }

    public String toString() {
        return "AdInfo(iAdObject=" + this.iAdObject + ", usePlacement=" + this.usePlacement +
                ")";
    }

    public int hashCode() {
        // Computed as 31 * hash(iAdObject) + hash(usePlacement), with int arithmetic wrapping on
        // overflow; field order matters, so swapping the two contributions generally changes the
        // result.
        return this.iAdObject.hashCode() * 31 + this.usePlacement.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AdInfo)) {
            return false;
        } else {
            // Both fields are always compared, even after a mismatch, but the result matches a
            // short-circuiting check.
            boolean result = true;
            AdInfo that = (AdInfo) other;
            if (!Intrinsics.areEqual(this.iAdObject, that.iAdObject)) {
                result = false;
            }

            if (!Intrinsics.areEqual(this.usePlacement, that.usePlacement)) {
                result = false;
            }

            return result;
        }
    }
}
