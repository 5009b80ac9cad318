/*
 * Holds the seven player states in a list and drives them by index. dispatch passes an event code
 * to the current state, which may call back into transition to switch. transition runs the old
 * state's onExit, records the previous and new indices, then runs the new state's onEnter with the
 * code; forceState switches without either hook. The machine starts in PlayingState at index 0.
 */
package app.player.state;

import com.raldebex.bpl.MediaPlayerCore;

import util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayerStateMachine implements StateMachine {

    public static final String TAG = "QT_" + PlayerStateMachine.class.getSimpleName();
    public PlayerState currentState;
    /**
     * prevState and state both start at 0, matching the initial PlayingState.
     */
    public int prevState;
    public int state;
    public List<PlayerState> states = new ArrayList<>();
    /**
     * Stored for callers only; neither transition nor dispatch reads it.
     */
    public boolean ready = false;

    public PlayerStateMachine(MediaPlayerCore player) {
        PlayerState playingState = new PlayingState(player, this);
        PlayerState pausedState = new PausedState(player, this);
        PlayerState seekingState = new SeekingState(player, this);
        PlayerState errorState = new ErrorState(player, this);
        PlayerState pauseState = new StoppedState(player, this);
        PlayerState completeState = new PreparingState(player, this);
        PlayerState replayState = new StartedState(player, this);

        // the position in this list is the state index used by transition()
        states.add(playingState);
        states.add(pausedState);
        states.add(seekingState);
        states.add(errorState);
        states.add(pauseState);
        states.add(completeState);
        states.add(replayState);

        currentState = playingState;
    }

    @Override
    public void transition(int newState, int eventCode) {
        currentState.onExit();
        // An index outside 0..6 throws IndexOutOfBoundsException here, after the old state's
        // onExit has already run but before any index field changes.
        currentState = states.get(newState);
        prevState = state;
        state = newState;
        currentState.onEnter(eventCode);
        Logger.log(TAG, "jump mPrevState=" + prevState + ", currStateInt=" + state);
    }

    public int getState() {
        return state;
    }

    public int getPrevState() {
        return prevState;
    }

    public void dispatch(int eventCode) {
        currentState.handleEvent(eventCode);
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void forceState(int state) {
        // No onExit or onEnter runs here, so the player display is not updated.
        this.prevState = this.state;
        this.currentState = states.get(state);
        this.state = state;
        Logger.log(TAG, "setCurrState mPrevState=" + prevState + ", currStateInt=" + this.state);
    }
}
