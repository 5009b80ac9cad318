// Stand-in for the Firebase Analytics SDK's item message that app.analytics.ItemBuilder builds (not
// served); it goes into event lists (as an EventItemMessage) and bundle lists.
package com.google.android.gms.internal.measurement;

public class ItemMessage extends EventItemMessage {
}
