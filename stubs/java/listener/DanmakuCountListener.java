// Stand-in for the danmaku engine's count listener (the engine's source is not in the project and
// no registry serves it): told how many danmaku the view holds.
package listener;

public interface DanmakuCountListener {
    /** Returns true when the count was acted on. */
    boolean onCountChanged(int count);
}
