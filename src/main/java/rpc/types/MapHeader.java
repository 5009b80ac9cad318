package rpc.types;

/**
 * A map's header on the wire: key type, value type and entry count.
 */
public class MapHeader {
    public byte keyType;
    public byte valueType;
    public int size;

    public MapHeader() {
    }

    public MapHeader(byte keyType, byte valueType, int size) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.size = size;
    }
}
