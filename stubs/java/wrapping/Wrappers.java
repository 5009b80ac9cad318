// Play services' ObjectWrapper (play-services-basement) under the name the measurement code uses.
package wrapping;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class Wrappers {
    public static <T> IObjectWrapper wrap(T value) {
        return ObjectWrapper.wrap(value);
    }
}
