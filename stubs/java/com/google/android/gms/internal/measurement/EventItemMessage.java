// Stand-in for an item message of the Firebase Analytics SDK (not served); only its type is named.
package com.google.android.gms.internal.measurement;

public class EventItemMessage extends LiteMessage {
}
