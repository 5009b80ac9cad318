// Stand-in for the native image engine com.euler.engine.TinyImage (a vendor .so that no registry
// serves). There is no native library in this build, so init reports the load as failed through
// the callback, which is what the app does when the library is missing on a device.
package com.euler.engine;

public class TinyImage {
    public static final String LIBRARY = "libtinyimage.so";

    /** Load result: success, the library path, and a message. */
    public interface a_2 {
        boolean a(boolean success, String path, String message);
    }

    public void init(byte[] key, a_2 callback) {
        if (callback != null) {
            callback.a(false, LIBRARY, "native image engine not available");
        }
    }
}
