/*
 * Builds Kotlin property delegates backed by SharedPrefs. Each delegate holds only its key, plus a
 * default for booleans. Every get reads the stored value anew and every set writes it straight
 * away, so two delegates on the same key see each other's writes.
 */
package app.download2;

import app.audioplayer.SharedPrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class PreferenceDelegates {

    public static final ReadWriteProperty<Object, Boolean> booleanPref(final String key, final boolean defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return new ReadWriteProperty<Object, Boolean>() {
            public Boolean getValue(Object obj, KProperty<?> kProperty) {
                // Both thisRef and property must be non-null. A delegate used where thisRef is
                // null throws before reaching SharedPrefs.
                Intrinsics.checkNotNullParameter(obj, "thisRef");
                Intrinsics.checkNotNullParameter(kProperty, "property");
                // defaultValue is what SharedPrefs.getBoolean2 is given for the key.
                return Boolean.valueOf(SharedPrefs.getBoolean2(key, defaultValue));
            }

            public void setValue(Object obj, KProperty<?> kProperty, Boolean value) {
                Intrinsics.checkNotNullParameter(obj, "thisRef");
                Intrinsics.checkNotNullParameter(kProperty, "property");
                SharedPrefs.putBoolean2(key, value);
            }
        };
    }

    public static final ReadWriteProperty<Object, Long> longPref(final String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return new ReadWriteProperty<Object, Long>() {
            public Long getValue(Object obj, KProperty<?> kProperty) {
                Intrinsics.checkNotNullParameter(obj, "thisRef");
                Intrinsics.checkNotNullParameter(kProperty, "property");
                // No default is supplied here, so a missing key yields whatever
                // SharedPrefs.getLong2 returns for it.
                return Long.valueOf(SharedPrefs.getLong2(key));
            }

            public void setValue(Object obj, KProperty<?> kProperty, Long value) {
                Intrinsics.checkNotNullParameter(obj, "thisRef");
                Intrinsics.checkNotNullParameter(kProperty, "property");
                SharedPrefs.putLong2(key, value);
            }
        };
    }
};
