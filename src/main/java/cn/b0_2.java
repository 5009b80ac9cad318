package cn;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Operations on iterables and lists of kotlin.collections under their short names, handed on to
 * CollectionsKt.
 */
public class b0_2 {

    protected b0_2() {
    }

    /** contains(element) */
    public static <T> boolean P(Iterable<? extends T> iterable, T element) {
        return kotlin.collections.CollectionsKt.contains(iterable, element);
    }

    /** first(): an empty list throws NoSuchElementException */
    public static <T> T V(List<? extends T> list) {
        return kotlin.collections.CollectionsKt.first(list);
    }

    /** getOrNull(index) */
    public static <T> T Y(List<? extends T> list, int index) {
        return kotlin.collections.CollectionsKt.getOrNull(list, index);
    }

    /**
     * joinToString with defaults: each set bit of mask from 1 on leaves prefix, postfix, limit,
     * truncated and transform at their defaults ("", "", -1, "...", none).
     */
    public static <T> String e0(Iterable<? extends T> iterable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, int limit, CharSequence truncated, Function1<? super T, ? extends CharSequence> transform,
            int mask, Object marker) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 8) != 0) {
            limit = -1;
        }
        if ((mask & 16) != 0) {
            truncated = "...";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        return kotlin.collections.CollectionsKt.joinToString(iterable, separator, prefix, postfix, limit,
                truncated, transform);
    }

    /** last(): an empty list throws NoSuchElementException */
    public static <T> T g0(List<? extends T> list) {
        return kotlin.collections.CollectionsKt.last(list);
    }

    /** toList(): a copy */
    public static <T> List<T> w0(Iterable<? extends T> iterable) {
        return kotlin.collections.CollectionsKt.toList(iterable);
    }

    /** toMutableList(): a copy that can be changed */
    public static <T> List<T> z0(Collection<? extends T> collection) {
        return kotlin.collections.CollectionsKt.toMutableList(collection);
    }
}
