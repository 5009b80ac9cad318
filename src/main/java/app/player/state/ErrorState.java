/*
 * Player state kept at index 3 of PlayerStateMachine. On entry it shows the replay state when the
 * triggering code is 12294, and the play state for any other code, such as 4098 arriving from
 * SeekingState.
 */
package app.player.state;

import com.raldebex.bpl.MediaPlayerCore;

public class ErrorState implements PlayerState {

    public StateMachine machine;
    public MediaPlayerCore player;

    public ErrorState(MediaPlayerCore player, StateMachine machine) {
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
            // Codes not listed are ignored and the state stays put. Codes 4099 and 12290 only
            // refresh the play display without a transition, while 4097 and 12293 both lead to
            // index 0.
            case 4097:
                machine.transition(0, 4097);
                break;
            case 4099:
                player.showPlayState();
                break;
            case 4100:
                machine.transition(6, 4100);
                break;
            case 4101:
                machine.transition(5, 4101);
                break;
            case 12289:
                machine.transition(1, 12289);
                break;
            case 12290:
                player.showPlayState();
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
        if (eventCode == 12294) {
            player.showReplayState();
        } else {
            player.showPlayState();
        }
    }
}
