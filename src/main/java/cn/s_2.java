package cn;

import java.util.List;

/**
 * listOf(element) under its short name: an immutable list of one element.
 */
public final class s_2 {

    private s_2() {
    }

    public static <T> List<T> b(T element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }
}
