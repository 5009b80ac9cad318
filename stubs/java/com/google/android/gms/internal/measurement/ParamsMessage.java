// Stand-in for the Firebase Analytics SDK's parameters message that app.analytics.ParamBuilder
// builds (not served); only its type is named.
package com.google.android.gms.internal.measurement;

public class ParamsMessage extends LiteMessage {
}
