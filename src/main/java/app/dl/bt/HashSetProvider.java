/*
 * Supplies a new empty string set; the single shared instance serves as the initializer for a
 * lazily created set.
 */
package app.dl.bt;

import java.util.HashSet;

public final class HashSetProvider extends kotlin.jvm.internal.Lambda<HashSet<String>> implements kotlin.jvm.functions.Function0<HashSet<String>> {
    public static final HashSetProvider INSTANCE = new HashSetProvider();

    public HashSetProvider() {
        super(0);
    }

    @Override
    public final HashSet<String> invoke() {
        return new HashSet<>();
    }
}
