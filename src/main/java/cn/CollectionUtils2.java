package cn;

/**
 * The list builders of t_2 under another name.
 */
public final class CollectionUtils2 extends t_2 {

    private CollectionUtils2() {
    }
}
