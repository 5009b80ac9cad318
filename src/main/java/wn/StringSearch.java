package wn;

/**
 * The string operations of u_2 and t_2 under another name.
 */
public final class StringSearch extends u_2 {

    private StringSearch() {
    }
}
