/*
 * Callable property, with const and lateinit queries and a Getter that is itself a function.
 */
package jaldemex;

public interface KProperty<V> extends KCallable<V> {

    public interface Getter<V> extends KFunction<V> {
    }

    boolean isConst();

    boolean isLateinit();
}
