/*
 * Uses reflection to set the two static cache-size fields of SimpleArrayMap to 100. init only
 * delegates to enlargeCache.
 */
package app.navigation;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Field;

/**
 * Увеличивает кэш SimpleArrayMap до 100 элементов.
 */
public final class SimpleArrayMapCacheTuner {
    public static final SimpleArrayMapCacheTuner INSTANCE = new SimpleArrayMapCacheTuner();

    public final void enlargeCache() {
        try {
            // Nothing is changed below API 19.
            if (Build.VERSION.SDK_INT >= 19) {
                Field mBaseCacheSize = SimpleArrayMap.class.getDeclaredField("mBaseCacheSize");
                mBaseCacheSize.setAccessible(true);
                // A null target works only for static fields; it reaches these through
                // setAccessible despite their access level.
                mBaseCacheSize.set(null, 100);

                Field mTwiceBaseCacheSize =
                        SimpleArrayMap.class.getDeclaredField("mTwiceBaseCacheSize");
                mTwiceBaseCacheSize.setAccessible(true);
                mTwiceBaseCacheSize.set(null, 100);
            }
        } catch (Throwable t) {
            // Any reflection failure, such as a missing field, is printed and ignored. If the
            // second field fails, the first keeps its new value.
            t.printStackTrace();
        }
    }

    @SuppressLint("PrivateApi")
    public final void init() {
        enlargeCache();
    }
}
