/*
 * Rebuilds InitializationParams from a SafeParcelable parcel. createFromParcel reads the object
 * header to learn where the object ends, then reads one field per header until that position,
 * keeping each value in a local that starts at zero, null or false, and builds the params from
 * those locals. newArray supplies typed arrays for the Parcelable machinery.
 */
package app.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.measurement.InitializationParams;

public final class EventParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long moduleVersion = 0L;
        long version = 0L;
        String info = null;
        Bundle extras = null;
        String appName = null;
        String appId = null;
        String origin = null;
        boolean flag = false;
        // Fields may come in any order or be absent; an absent field keeps its initial value, and
        // a repeated id overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Field ids 1 to 8 map, in order, onto the InitializationParams constructor arguments.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    moduleVersion = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    origin = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    appId = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    appName = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    extras = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 8:
                    info = SafeParcelReader.createString(parcel, header);
                    break;
                // Skipping an unknown id moves past its payload, so parcels carrying extra fields
                // still decode.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails unless the read position lands exactly on the end recorded in the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new InitializationParams(version, moduleVersion, flag, origin, appId, appName, extras, info);
    }

    @Override
    public final Object[] newArray(int size) {
        return new InitializationParams[size];
    }
}
