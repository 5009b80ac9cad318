/*
 * Lets a state move its machine to the state at a given index.
 */
package app.player.state;

public interface StateMachine {

    void transition(int state, int eventCode);
}
