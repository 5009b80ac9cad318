/*
 * Declares one contract: implementers report an integer count through getCount.
 */
package app.counter;

public interface Countable {

    int getCount();

}
