/*
 * Player state at index 0, where PlayerStateMachine starts. Entering it, or receiving 4097 while
 * in it, shows the player's init state.
 */
package app.player.state;

import com.raldebex.bpl.MediaPlayerCore;

public class PlayingState implements PlayerState {

    public StateMachine machine;
    public MediaPlayerCore player;

    public PlayingState(MediaPlayerCore player, StateMachine machine) {
        this.player = player;
        this.machine = machine;
    }

    @Override
    public void onExit() {

    }

    @Override
    public void handleEvent(int eventCode) {
        // event code -> index of the target state
        switch (eventCode) {
            // Because this is already index 0, code 4097 refreshes the init display without
            // leaving the state; unlisted codes are ignored.
            case 4097:
                player.showInitState();
                break;
            case 4100:
                machine.transition(6, 4100);
                break;
            case 12289:
                machine.transition(1, 12289);
                break;
            case 12294:
                machine.transition(3, 12294);
                break;
        }
    }

    @Override
    public void onEnter(int eventCode) {
        player.showInitState();
    }
}
