package nn;

import java.io.Serializable;

/**
 * Ref.ObjectRef: a reference that a lambda can change for the code that made it.
 */
public final class g0_2<T> implements Serializable {
    public T a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
