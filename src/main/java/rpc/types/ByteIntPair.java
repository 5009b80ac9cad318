/*
 * Public holder pairing a byte type with an int count; the empty constructor leaves both at zero.
 */
package rpc.types;

public class ByteIntPair {
    public int count;
    public byte type;

    public ByteIntPair() {
    }

    public ByteIntPair(byte type, int count) {
        this.type = type;
        this.count = count;
    }
}
