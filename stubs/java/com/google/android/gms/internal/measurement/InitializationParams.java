// Stand-in for the Firebase Analytics SDK's measurement init parameters (not served): what the app
// tells the measurement module when it connects (EventParamsCreator reads it back from a parcel).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class InitializationParams {
    public final long version;
    public final long moduleVersion;
    public final boolean flag;
    public final String origin;
    public final String appId;
    public final String appName;
    public final Bundle extras;
    public final String info;

    public InitializationParams(long version, long moduleVersion, boolean flag, String origin, String appId, String appName,
            Bundle extras, String info) {
        this.version = version;
        this.moduleVersion = moduleVersion;
        this.flag = flag;
        this.origin = origin;
        this.appId = appId;
        this.appName = appName;
        this.extras = extras;
        this.info = info;
    }
}
