// Stand-in for the Firebase Analytics SDK's item message that app.analytics.ItemBuilder builds (not
// served); it goes into event lists (as a w0_2) and bundle lists.
package com.google.android.gms.internal.measurement;

public class d1_2 extends w0_2 {
}
