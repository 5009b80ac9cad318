/*
 * Stand-in for the SVGA player's animation callback (com.opensource.svgaplayer, not served), under
 * the short name the guide code uses: a(frame, percentage) on each step, b() on each repeat, c()
 * when the animation finishes, onPause() when it pauses.
 */
package cm;

public interface b {
    void a(int frame, double percentage);

    void b();

    void c();

    void onPause();
}
