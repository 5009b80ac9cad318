// Stand-in for the protobuf-lite extension field set of the Firebase Analytics SDK (not served under
// this name); only its type is named (ExtensionSchema).
package com.google.android.gms.internal.measurement;

public final class ExtensionFieldSet<T> {
}
