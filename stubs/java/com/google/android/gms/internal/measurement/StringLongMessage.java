// Stand-in for a string/long message of the Firebase Analytics SDK (not served): the fields that
// StringLongBuilder sets.
package com.google.android.gms.internal.measurement;

public class StringLongMessage extends LiteMessage {
    public String stringValue;
    public long longValue;

    public static StringLongMessage create() {
        return new StringLongMessage();
    }

    public static void setStringValue(StringLongMessage message, String value) {
        message.stringValue = value;
    }

    public static void setLongValue(StringLongMessage message, long value) {
        message.longValue = value;
    }
}
