/*
 * Mutable pairing of a byte type tag with an int count; both fields are zero by default.
 */
package rpc.types;

public class ByteIntHolder {
    public int count;
    public byte type;

    public ByteIntHolder() {
    }

    public ByteIntHolder(byte type, int count) {
        this.type = type;
        this.count = count;
    }
}
