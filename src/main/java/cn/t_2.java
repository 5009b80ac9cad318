package cn;

import java.util.ArrayList;
import java.util.List;

/**
 * List builders of kotlin.collections under their short names, handed on to CollectionsKt.
 */
public class t_2 {

    protected t_2() {
    }

    /** listOf(elements) over an array */
    @SafeVarargs
    public static <T> List<T> c(T... elements) {
        return kotlin.collections.ArraysKt.asList(elements);
    }

    /** emptyList() */
    public static <T> List<T> i() {
        return kotlin.collections.CollectionsKt.emptyList();
    }

    /** listOf(elements) */
    @SafeVarargs
    public static <T> List<T> l(T... elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }

    /** mutableListOf(elements) */
    @SafeVarargs
    public static <T> ArrayList<T> n(T... elements) {
        return kotlin.collections.CollectionsKt.arrayListOf(elements);
    }

    /** throwCountOverflow(): a count went past Int.MAX_VALUE */
    public static void q() {
        throw new ArithmeticException("Count overflow has happened.");
    }

    /** throwIndexOverflow(): an index went past Int.MAX_VALUE */
    public static void r() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
