// Stand-in for the protobuf-lite message base of the Firebase Analytics SDK (not served under this
// name): a message that its builder (LiteMessageBuilder) copies before writing to one it has handed out.
package com.google.android.gms.internal.measurement;

public abstract class LiteMessage implements Cloneable {
    public LiteMessage copy() {
        try {
            return (LiteMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
