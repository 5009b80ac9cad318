// Stand-in for Firebase components' ComponentFactory under its short name: makes a component from
// its container.
package k8;

public interface h_2 {
    Object a(e_2 container);
}
