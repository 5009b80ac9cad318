// Stand-in for an int/long message of the Firebase Analytics SDK (not served): the fields that
// IntLongBuilder sets.
package com.google.android.gms.internal.measurement;

public class t0_2 extends f2_2 {
    public int intValue;
    public long longValue;

    public static t0_2 C() {
        return new t0_2();
    }

    public static void D(t0_2 message, int value) {
        message.intValue = value;
    }

    public static void E(t0_2 message, long value) {
        message.longValue = value;
    }
}
