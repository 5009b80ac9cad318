/*
 * Callback taking a target and an action string and returning a boolean.
 */
package app.webplayer;

public interface JsHandler {
    /**
     * JS调用java层操作
     */
    boolean handle(String target, String action);
}
