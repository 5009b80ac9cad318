package compat;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Lets the app reach hidden platform APIs (API 28+): exempts the classes whose JNI signature
 * starts with a prefix ("L" is every class) from the hidden-API restrictions of the runtime.
 */
public final class CompatHelper {
    private static final String TAG = "CompatHelper";

    private CompatHelper() {
    }

    /** Returns whether the runtime took the exemption. */
    public static boolean setup(String... signaturePrefixes) {
        try {
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            Object runtime = vmRuntime.getDeclaredMethod("getRuntime").invoke(null);
            Method exempt = vmRuntime.getDeclaredMethod("setHiddenApiExemptions", String[].class);
            exempt.invoke(runtime, (Object) signaturePrefixes);
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Log.w(TAG, "hidden api exemption not set: " + e);
            return false;
        }
    }
}
