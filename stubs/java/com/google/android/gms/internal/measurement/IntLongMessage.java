// Stand-in for an int/long message of the Firebase Analytics SDK (not served): the fields that
// IntLongBuilder sets.
package com.google.android.gms.internal.measurement;

public class IntLongMessage extends LiteMessage {
    public int intValue;
    public long longValue;

    public static IntLongMessage create() {
        return new IntLongMessage();
    }

    public static void setIntValue(IntLongMessage message, int value) {
        message.intValue = value;
    }

    public static void setLongValue(IntLongMessage message, long value) {
        message.longValue = value;
    }
}
