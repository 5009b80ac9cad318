/*
 * A callback for a click on a text span identified by a string id; the listener returns a boolean
 * result.
 */
package text.span;

public interface SpanClickListener {
    /**
     * 点击事件
     */
    boolean onSpanClick(String id);
}
