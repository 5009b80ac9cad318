package nn;

import java.io.Serializable;

/**
 * Ref.BooleanRef: a boolean that a lambda can change for the code that made it.
 */
public final class c0_2 implements Serializable {
    public boolean a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
