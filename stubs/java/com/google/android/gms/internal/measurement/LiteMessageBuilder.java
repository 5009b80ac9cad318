// Stand-in for the protobuf-lite message builder of the Firebase Analytics SDK (not served under this
// name): b is the message being built; c is set once m() has handed b out, and p() then gives the
// builder a copy to write to.
package com.google.android.gms.internal.measurement;

public abstract class LiteMessageBuilder<M extends LiteMessage, B extends LiteMessageBuilder<M, B>> {
    public M b;
    public boolean c;

    protected LiteMessageBuilder(M message) {
        this.b = message;
    }

    @SuppressWarnings("unchecked")
    public void p() {
        b = (M) b.copy();
    }

    public M m() {
        c = true;
        return b;
    }
}
