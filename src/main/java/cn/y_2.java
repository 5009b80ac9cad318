package cn;

import java.util.List;

/**
 * removeLast(list) under its short name: removes and returns the last element; an empty list
 * throws NoSuchElementException.
 */
public final class y_2 {

    private y_2() {
    }

    public static <T> T J(List<T> list) {
        if (list.isEmpty()) {
            throw new java.util.NoSuchElementException("List is empty.");
        }
        return list.remove(list.size() - 1);
    }
}
