/*
 * Interface with a single reset method and no other members.
 */
package app.player3;

public interface Resettable {

    void reset();
}
