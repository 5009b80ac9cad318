package util;

import org.apache.thrift.TEnum;

import util.common.FlagUtil;

/**
 * Access-level and security bit masks of service descriptions.
 */
public final class SecurityUtil {
    private SecurityUtil() {
    }

    /** Whether the access-level mask holds that level. */
    public static boolean hasAccessLevel(int accessLevels, TEnum level) {
        return FlagUtil.hasFlag(accessLevels, level);
    }
}
