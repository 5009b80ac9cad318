package com.raldebex.tl.translator.js;

import java.util.ArrayList;
import java.util.List;

public class JsUtils {

    private JsUtils() {
    }

    // Charcode method
    private static long charCodeAt(final String str, final int i) {
        return Character.codePointAt(str, i);
    }

    /**
     * ops is read three characters at a time: add or xor, right or left shift, and a shift amount
     * (0-9, or a-z for 10-35). A trailing partial group is ignored.
     */
    private static long applyMixOps(long num, final String ops) {
        for (int i = 0; i < ops.length() - 2; i += 3) {

            char ch = ops.charAt(i + 2);
            long d;
            if ('a' <= ch) {
                d = charCodeAt(String.valueOf(ch), 0) - 87;
            } else {
                d = Character.getNumericValue(ch);
            }

            if ('+' == ops.charAt(i + 1)) {
                d = num >>> (int) d;
            } else {
                d = num << (int) d;
            }
            if ('+' == ops.charAt(i)) {
                // + binds tighter than &, so only the sum is masked to 32 bits. The xor branch is
                // left unmasked.
                num = num + d & 0xFFFFFFFFL;
            } else {
                num = num ^ d;
            }
        }
        return num;
    }

    public static String funTK(String text, String tkk) {
        long b = 0;

        String[] tkkArray = tkk.split("\\.");
        // tkk must be two integers separated by a dot, or this throws.
        long tkkIndex = Long.parseLong(tkkArray[0]);
        long tkkKey = Long.parseLong(tkkArray[1]);

        List<Long> sizeFarr = new ArrayList<>();


        // Encodes text as UTF-8 bytes. For example, 'é' (233) gives 195 and 169.
        for (int i = 0; i < text.length(); i++) {
            long l = charCodeAt(text, i);
            if (128L > l) {
                sizeFarr.add(l);
            } else {
                if (2048L > l) {
                    sizeFarr.add(l >> 6 | 192);
                } else {
                    if (55296L == (l & 64512L) && i + 1 < text.length() && 56320L == (charCodeAt(text, i + 1) & 64512L)) {
                        l = 65536L + ((l & 1023L) << 10) + (charCodeAt(text, ++i) & 1023L);
                        sizeFarr.add(l >> 18 | 240);
                        sizeFarr.add(l >> 12 & 63 | 128);
                    } else {
                        sizeFarr.add(l >> 12 | 224);
                        sizeFarr.add(l >> 6 & 63 | 128);
                    }
                }
                sizeFarr.add(l & 63 | 128);
            }
        }

        long a = tkkIndex;

        for (b = 0; b < sizeFarr.size(); b++) {
            a += sizeFarr.get((int) b);
            a = applyMixOps(a, "+-a^+6");
        }

        a = applyMixOps(a, "+-3^+b+-f");
        a ^= tkkKey;
        // Moves a negative value into 2^31..2^32-1. For example, -1 becomes 2147483647 +
        // 2147483648 = 4294967295.
        if (0 > a) {
            a = (a & 2147483647) + 2147483648L;
        }
        // Keeps only the last six decimal digits.
        a = a % 1000000L;

        return (a + "." + (a ^ tkkIndex));
    }
}
