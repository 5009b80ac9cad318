package wn;

/**
 * The string operations of u_2 and t_2 under the facade name.
 */
public final class StringsKt extends u_2 {

    private StringsKt() {
    }
}
