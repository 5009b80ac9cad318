/*
 * Player state at index 2, reached on 4099 from PausedState or StoppedState; on entry it shows the
 * player's prepared state.
 */
package app.player.state;

import com.raldebex.bpl.MediaPlayerCore;

public class SeekingState implements PlayerState {

    public StateMachine machine;
    public MediaPlayerCore player;

    public SeekingState(MediaPlayerCore player, StateMachine machine) {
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
            // This is the only state that leaves on 4098, going to index 3; unlisted codes are
            // ignored.
            case 4098:
                machine.transition(3, 4098);
                break;
            case 4100:
                machine.transition(6, 4100);
                break;
            case 12293:
                machine.transition(0, 12293);
                break;
        }
    }

    @Override
    public void onEnter(int eventCode) {
        player.showPreparedState();
    }
}
