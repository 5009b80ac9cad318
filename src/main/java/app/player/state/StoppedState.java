/*
 * Player state at index 4, reached on 12291 from ErrorState or PausedState; on entry it shows the
 * player's pause state.
 */
package app.player.state;

import com.raldebex.bpl.MediaPlayerCore;

public class StoppedState implements PlayerState {

    public StateMachine machine;
    public MediaPlayerCore player;

    public StoppedState(MediaPlayerCore player, StateMachine machine) {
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
            // Handles the widest set of codes among these states. Codes 12290, 12292 and 12294 all
            // lead to index 3, and 4097 and 12293 both lead to index 0; the code is passed on so
            // that ErrorState's entry can tell 12294 apart.
            case 4097:
                machine.transition(0, 4097);
                break;
            case 4099:
                machine.transition(2, 4099);
                break;
            case 4100:
                machine.transition(6, 4100);
                break;
            case 12289:
                machine.transition(1, 12289);
                break;
            case 12290:
                machine.transition(3, 12290);
                break;
            case 12292:
                machine.transition(3, 12292);
                break;
            case 12293:
                machine.transition(0, 12293);
                break;
            case 12294:
                machine.transition(3, 12294);
                break;
        }
    }

    @Override
    public void onEnter(int eventCode) {
        player.showPauseState();
    }
}
