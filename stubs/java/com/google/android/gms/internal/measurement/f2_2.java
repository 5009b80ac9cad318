// Stand-in for the protobuf-lite message base of the Firebase Analytics SDK (not served under this
// name): a message that its builder (b2_2) copies before writing to one it has handed out.
package com.google.android.gms.internal.measurement;

public abstract class f2_2 implements Cloneable {
    public f2_2 copy() {
        try {
            return (f2_2) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
