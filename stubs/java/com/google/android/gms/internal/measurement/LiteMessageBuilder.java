// Stand-in for the protobuf-lite message builder of the Firebase Analytics SDK (not served under this
// name): instance is the message being built; isBuilt is set once buildPartial() has handed instance
// out, and copyOnWrite() then gives the builder a copy to write to.
package com.google.android.gms.internal.measurement;

public abstract class LiteMessageBuilder<M extends LiteMessage, B extends LiteMessageBuilder<M, B>> {
    public M instance;
    public boolean isBuilt;

    protected LiteMessageBuilder(M message) {
        this.instance = message;
    }

    @SuppressWarnings("unchecked")
    public void copyOnWrite() {
        instance = (M) instance.copy();
    }

    public M buildPartial() {
        isBuilt = true;
        return instance;
    }
}
