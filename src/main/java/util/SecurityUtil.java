package util;

import org.apache.thrift.TEnum;

import util.common.FlagUtil;

/**
 * Access-level and security bit masks of service descriptions.
 */
public final class SecurityUtil {
    private SecurityUtil() {
    }

    /** The bit mask of the given levels (access levels, encryption types or flags). */
    public static int toList(TEnum[] values) {
        int mask = 0;
        for (TEnum value : values) {
            mask |= value.getValue();
        }
        return mask;
    }

    /** Whether the access-level mask holds that level. */
    public static boolean hasAccessLevel(int accessLevels, TEnum level) {
        return FlagUtil.hasFlag(accessLevels, level);
    }
}
