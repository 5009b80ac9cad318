package app.marker;

import app.media4.EncryptMarker;

/**
 * Tells the encryption markers that carry no cipher type of their own: the privacy folder's
 * suffix. A file with such a marker gets type 0 and no key block.
 */
public final class MarkerFilter {

    public static boolean isUntyped(String marker) {
        return marker != null && marker.endsWith(EncryptMarker.SUFFIX);
    }

    private MarkerFilter() {
    }
}
