// Stand-in for a string/long message of the Firebase Analytics SDK (not served): the fields that
// StringLongBuilder sets.
package com.google.android.gms.internal.measurement;

public class v0_2 extends f2_2 {
    public String stringValue;
    public long longValue;

    public static v0_2 y() {
        return new v0_2();
    }

    public static void z(v0_2 message, String value) {
        message.stringValue = value;
    }

    public static void A(v0_2 message, long value) {
        message.longValue = value;
    }
}
