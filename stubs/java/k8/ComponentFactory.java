// Stand-in for Firebase components' ComponentFactory: makes a component from
// its container.
package k8;

public interface ComponentFactory {
    Object a(ComponentContainer container);
}
