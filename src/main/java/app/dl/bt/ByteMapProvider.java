/*
 * Supplies a new empty map from string keys to byte arrays; the shared instance is the initializer
 * for a lazy holder.
 */
package app.dl.bt;

import java.util.HashMap;

public final class ByteMapProvider extends kotlin.jvm.internal.Lambda<HashMap<String, byte[]>> implements kotlin.jvm.functions.Function0<HashMap<String, byte[]>> {
    public static final ByteMapProvider INSTANCE = new ByteMapProvider();

    public ByteMapProvider() {
        super(0);
    }

    @Override
    public final HashMap<String, byte[]> invoke() {
        return new HashMap<>();
    }
}
