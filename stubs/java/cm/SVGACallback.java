/*
 * Stand-in for the SVGA player's animation callback (com.opensource.svgaplayer, not served):
 * a(frame, percentage) on each step, b() on each repeat, c()
 * when the animation finishes, onPause() when it pauses.
 */
package cm;

public interface SVGACallback {
    void a(int frame, double percentage);

    void b();

    void c();

    void onPause();
}
