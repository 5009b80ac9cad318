package util.common;

import org.apache.thrift.TEnum;

/**
 * Bit-flag tests on the int flag fields of the discovery structs (access level, security, flags).
 */
public final class FlagUtil {
    private FlagUtil() {
    }

    /** Whether the bit(s) of flag are set in value. */
    public static boolean hasFlag(int value, TEnum flag) {
        return (value & flag.getValue()) != 0;
    }

    /** Whether any of the flags is set in value. */
    public static boolean containsAny(int value, TEnum[] flags) {
        for (TEnum flag : flags) {
            if (hasFlag(value, flag)) {
                return true;
            }
        }
        return false;
    }
}
