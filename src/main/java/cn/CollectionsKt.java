package cn;

/**
 * The operations of b0_2 under the facade name.
 */
public final class CollectionsKt extends b0_2 {

    private CollectionsKt() {
    }
}
