/*
 * Player state at index 6, reached on 4100 from most of the other states; on entry it shows the
 * player's error state.
 */
package app.player.state;

import com.raldebex.bpl.MediaPlayerCore;

public class StartedState implements PlayerState {

    public StateMachine machine;
    public MediaPlayerCore player;

    public StartedState(MediaPlayerCore player, StateMachine machine) {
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
            // Only 4097 and 12289 lead out. Code 4100 is ignored here, so repeated 4100 events do
            // not re-enter this state.
            case 4097:
                machine.transition(0, 4097);
                break;
            case 12289:
                machine.transition(1, 12289);
                break;
        }
    }

    @Override
    public void onEnter(int eventCode) {
        player.showErrorState();
    }
}
