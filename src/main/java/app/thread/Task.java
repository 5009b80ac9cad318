/*
 * Runnable base type accepted by ThreadUtils.execute and postToNormalThread; it adds no members.
 */
package app.thread;

public abstract class Task implements Runnable {
}
