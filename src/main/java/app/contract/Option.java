/*
 * A named option that maps a URL to another string through resolve.
 */
package app.contract;

public interface Option {
    String getName();

    String resolve(String url);
}
