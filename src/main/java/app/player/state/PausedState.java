/*
 * Player state kept at index 1 of PlayerStateMachine and reached on 12289; on entry it shows the
 * player's preparing state, whatever the code.
 */
package app.player.state;

import com.raldebex.bpl.MediaPlayerCore;

public class PausedState implements PlayerState {

    public StateMachine machine;
    public MediaPlayerCore player;

    public PausedState(MediaPlayerCore player, StateMachine machine) {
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
            // Unlisted codes are ignored. Codes 8193 and 12293 both return to index 0, and no
            // other state here handles 8193.
            case 4099:
                machine.transition(2, 4099);
                break;
            case 4100:
                machine.transition(6, 4100);
                break;
            case 8193:
                machine.transition(0, 8193);
                break;
            case 12291:
                machine.transition(4, 12291);
                break;
            case 12293:
                machine.transition(0, 12293);
                break;
        }
    }

    @Override
    public void onEnter(int eventCode) {
        player.showPreparingState();
    }
}
