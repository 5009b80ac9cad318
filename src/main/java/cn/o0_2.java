package cn;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Map builders of kotlin.collections under their short names, handed on to MapsKt.
 */
public final class o0_2 {

    private o0_2() {
    }

    /** emptyMap() */
    public static <K, V> Map<K, V> e() {
        return kotlin.collections.MapsKt.emptyMap();
    }

    /** hashMapOf(pairs) */
    @SafeVarargs
    public static <K, V> HashMap<K, V> h(Pair<? extends K, ? extends V>... pairs) {
        return kotlin.collections.MapsKt.hashMapOf(pairs);
    }

    /** toMap(): a read-only copy */
    public static <K, V> Map<K, V> p(Map<? extends K, ? extends V> map) {
        return kotlin.collections.MapsKt.toMap(map);
    }

    /** toMutableMap(): a copy that can be changed */
    public static <K, V> Map<K, V> s(Map<? extends K, ? extends V> map) {
        return kotlin.collections.MapsKt.toMutableMap(map);
    }
}
