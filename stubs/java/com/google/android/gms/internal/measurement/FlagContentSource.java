// Stand-in for the Firebase Analytics SDK's flag content source (not served); only its type is named
// (ContentChangeObserver watches it).
package com.google.android.gms.internal.measurement;

public class FlagContentSource {
}
