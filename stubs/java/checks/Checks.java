// Play services' Preconditions (play-services-basement) under the name the measurement code uses.
package checks;

import com.google.android.gms.common.internal.Preconditions;

public final class Checks {
    public static <T> T notNull(T value) {
        return Preconditions.checkNotNull(value);
    }
}
