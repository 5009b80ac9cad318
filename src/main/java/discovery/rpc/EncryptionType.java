/*
 * Named integer levels for encryption and authentication, exposed to Thrift as an enum through
 * getValue. findByName maps a constant's exact name back to its shared instance.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TEnum;

/**
 * This is not a Java enum and equals is not overridden. An instance built with the public
 * constructor is therefore a different object from the constant with the same value, and
 * getValue() is the field to compare.
 */
public class EncryptionType implements TEnum, Serializable {

    public static final EncryptionType NO_ENCRYPTION = new EncryptionType(0);

    public static final EncryptionType EXTERNAL_ENCRYPTION = new EncryptionType(1);

    public static final EncryptionType SERVICE_ENCRYPTION = new EncryptionType(2);

    public static final EncryptionType INTERNAL_ENCRYPTION = new EncryptionType(4);

    public static final EncryptionType AUTHENTICATED = new EncryptionType(8);

    /**
     * Value 9 is AUTHENTICATED (8) plus EXTERNAL_ENCRYPTION (1). The values 1, 2, 4 and 8 are each
     * a single distinct bit.
     */
    public static final EncryptionType AUTHENTICATED_EXTERNAL_ENCRYPTION = new EncryptionType(9);

    public EncryptionType(int value) {
        this.value = value;
    }

    public final int value;

    /**
     * Matching is exact and case-sensitive. A null name, or "no_encryption", returns null, because
     * every equals call is made on the literal.
     */
    public static EncryptionType findByName(String name) {
        if ("NO_ENCRYPTION".equals(name)) {
            return NO_ENCRYPTION;
        } else if ("EXTERNAL_ENCRYPTION".equals(name)) {
            return EXTERNAL_ENCRYPTION;
        } else if ("SERVICE_ENCRYPTION".equals(name)) {
            return SERVICE_ENCRYPTION;
        } else if ("INTERNAL_ENCRYPTION".equals(name)) {
            return INTERNAL_ENCRYPTION;
        } else if ("AUTHENTICATED".equals(name)) {
            return AUTHENTICATED;
        } else if ("AUTHENTICATED_EXTERNAL_ENCRYPTION".equals(name)) {
            return AUTHENTICATED_EXTERNAL_ENCRYPTION;
        } else {
            return null;
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }
}
