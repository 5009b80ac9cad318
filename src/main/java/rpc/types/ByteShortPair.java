/*
 * Holder pairing a byte type with a short size; the three-argument constructor stores only type
 * and size.
 */
package rpc.types;

public class ByteShortPair {
    public short size;
    public byte type;

    public ByteShortPair() {
    }

    public ByteShortPair(String name, byte type, short size) {
        this.type = type;
        this.size = size;
    }
}
