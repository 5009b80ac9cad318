/*
 * Every onChange call invalidates the flag cache through the static invalidateCache, whatever the
 * value of selfChange.
 */
package app.analytics;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {
    public ContentChangeObserver(com.google.android.gms.internal.measurement.FlagContentSource source, Handler handler)
    {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        com.google.android.gms.internal.measurement.PhenotypeFlag.invalidateCache();
    }
}
