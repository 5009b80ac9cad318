package app.media.controller;

/**
 * The common type of what a player controller calls back into (the player view); each controller
 * keeps the kinds it handles.
 */
public interface ControllerCallbackListener {
}
