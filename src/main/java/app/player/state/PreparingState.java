/*
 * Player state at index 5, reached in these classes only from ErrorState on 4101; on entry it
 * shows the player's complete state.
 */
package app.player.state;

import com.raldebex.bpl.MediaPlayerCore;

public class PreparingState implements PlayerState {

    public StateMachine machine;
    public MediaPlayerCore player;

    public PreparingState(MediaPlayerCore player, StateMachine machine) {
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
            // Unlisted codes, including 4100, are ignored here, so this state cannot move to index
            // 6 directly.
            case 4097:
                machine.transition(0, 4097);
                break;
            case 12289:
                machine.transition(1, 12289);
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
        player.showCompleteState();
    }
}
