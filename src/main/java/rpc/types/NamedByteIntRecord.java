/*
 * Record of a name, a byte factor and an int value. Each constructor starts name as an empty
 * string, and the three-argument one then replaces it with the argument.
 */
package rpc.types;

public class NamedByteIntRecord {
    public byte factor;
    public String name;
    public int value;

    public NamedByteIntRecord() {
        this.name = "";
    }

    public NamedByteIntRecord(String name, byte factor, int value) {
        this.name = "";
        this.name = name;
        this.factor = factor;
        this.value = value;
    }
}
