// Stand-in for a record message of the Firebase Analytics SDK (not served); only its type is named.
package com.google.android.gms.internal.measurement;

public class RecordMessage extends LiteMessage {
}
