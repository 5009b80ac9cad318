/*
 * A Thrift struct holding a 16-bit version and an optional string-to-string map, which can be
 * written to and read from a ThriftProtocol. The version is a primitive and is always written.
 * setFlags[0] records whether the version was assigned by setVersion or by read, but write, equals
 * and hashCode ignore that flag. The map is written only when non-null, and read builds a fresh
 * HashMap from the incoming entries. equals compares the version and the map contents, and a null
 * map matches only another null map.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.ThriftStruct;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.MapHeader;
import rpc.types.PlaceholderConfig;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Dictionary implements ThriftStruct, Serializable {
    public static final ByteShortPair versionField = new ByteShortPair("version", (byte) 6, (short) 1);
    public static final ByteShortPair entriesField = new ByteShortPair("entries", (byte) 13, (short) 2);
    public Map<String, String> entries;
    // Tracks whether version has been set.
    public boolean[] setFlags;
    public short version;

    public Dictionary() {
        // There is one slot per primitive field, and slot 0 belongs to version.
        this.setFlags = new boolean[1];
    }

    /**
     * The flags and the version are copied by value, and the map is copied into a new HashMap, so
     * puts on the copy leave the source's map unchanged. Keys and values are shared Strings.
     */
    public Dictionary(Dictionary that) {
        this.setFlags = new boolean[1];
        boolean[] thatFlags = that.setFlags;
        System.arraycopy(thatFlags, 0, this.setFlags, 0, thatFlags.length);
        this.version = that.version;
        if (that.entries != null) {
            Map<String, String> __this__entries = new HashMap<>();
            for (Map.Entry<String, String> that_element : that.entries.entrySet()) {
                __this__entries.put(that_element.getKey(), that_element.getValue());
            }
            this.entries = __this__entries;
        }
    }

    // Writes this struct to the protocol.
    @Override
    public void write(ThriftProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new PlaceholderConfig("Dictionary"));
        // Version has no null state, so it is written every time, even as 0 when it was never set.
        oprot.writeFieldBegin(versionField);
        oprot.writeI16(this.version);
        oprot.writeFieldEnd();
        if (this.entries != null) {
            oprot.writeFieldBegin(entriesField);
            // Key and value types are both 11 (string). The size is taken before iteration, so the
            // map must not change while write runs.
            oprot.writeMapBegin(new MapHeader((byte) 11, (byte) 11, this.entries.size()));
            for (Map.Entry<String, String> _iter0 : this.entries.entrySet()) {
                oprot.writeString(_iter0.getKey());
                oprot.writeString(_iter0.getValue());
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // Reads this struct from the protocol.
    @Override
    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                break;
            } else if (field.size == 1) {
                // Type 6 is i16. Setting the flag here makes a version read from the stream look
                // set, just as setVersion does.
                if (field.type == (byte) 6) {
                    this.version = iprot.readI16();
                    this.setFlags[0] = true;
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
            } else if (field.size != 2) {
                TProtocolUtil.skip(iprot, field.type);
            } else if (field.type == (byte) 13) {
                MapHeader _map0 = iprot.readMapHeader();
                // Capacity is twice the announced count, so a 3-entry map starts with room for 6.
                // A repeated key keeps the last value read, so the map can end up smaller than the
                // count.
                this.entries = new HashMap<>(_map0.size * 2);
                for (int _i1 = 0; _i1 < _map0.size; _i1++) {
                    String _key2 = iprot.readString();
                    this.entries.put(_key2, iprot.readString());
                }
                iprot.readMapEnd();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        validate();
    }

    public boolean isEqualTo(Dictionary that) {
        if (that == null) {
            return false;
        }
        // Version is compared by value alone and the set flag plays no part, so an unset 0 equals
        // a version explicitly set to 0.
        if (this.version != that.version) {
            return false;
        }
        boolean this_present_entries = this.entries != null;
        boolean that_present_entries = that.entries != null;
        // Both maps null, or both present with equal entries, counts as equal. A null map and an
        // empty map do not match.
        if ((!this_present_entries && !that_present_entries) || (this_present_entries && that_present_entries && this.entries.equals(that.entries))) {
            return true;
        }
        return false;
    }

    public Map<String, String> getEntries() {
        return this.entries;
    }

    /**
     * The map is created on first use, so entries is never null after this call.
     */
    public void putToEntries(String key, String val) {
        if (this.entries == null) {
            this.entries = new HashMap<>();
        }
        this.entries.put(key, val);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Dictionary) {
            return isEqualTo((Dictionary) obj);
        }
        return false;
    }

    public void setEntries(Map<String, String> entries) {
        this.entries = entries;
    }

    public void unsetEntries(boolean value) {
        // The map is cleared only when false is passed; passing true leaves it as it is.
        if (!value) {
            this.entries = null;
        }
    }

    public void setVersion(short version) {
        this.version = version;
        this.setFlags[0] = true;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder __builder = new HashCodeBuilder();
        // The constant true stands for the presence of version, which has no absent state. The
        // map's flag follows equals, so a null map and an empty map add different flags.
        __builder.append(true);
        __builder.append(this.version);
        boolean present_entries = this.entries != null;
        __builder.append(present_entries);
        if (present_entries) {
            __builder.append(this.entries);
        }
        return __builder.toHashCode();
    }

    public void validate() throws TException {
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("Dictionary(");
        sb.append("version:");
        sb.append(this.version);
        sb.append(", ");
        sb.append("entries:");
        Map<String, String> map = this.entries;
        if (map == null) {
            sb.append("null");
        } else {
            sb.append(map);
        }
        sb.append(")");
        return sb.toString();
    }
}
