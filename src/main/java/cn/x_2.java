package cn;

import java.util.List;

/**
 * shuffle(list) under its short name: shuffles the list in place.
 */
public final class x_2 {

    private x_2() {
    }

    public static <T> void w(List<T> list) {
        java.util.Collections.shuffle(list);
    }
}
