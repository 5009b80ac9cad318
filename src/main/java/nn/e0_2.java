package nn;

import java.io.Serializable;

/**
 * Ref.IntRef: an int that a lambda can change for the code that made it.
 */
public final class e0_2 implements Serializable {
    public int a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
