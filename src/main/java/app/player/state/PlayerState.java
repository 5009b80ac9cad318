/*
 * The contract for one player state: entry with the triggering event code, exit, and event
 * handling.
 */
package app.player.state;

public interface PlayerState {

    void onEnter(int eventCode);

    void onExit();

    void handleEvent(int eventCode);
}
