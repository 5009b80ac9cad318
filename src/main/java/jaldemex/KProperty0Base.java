/*
 * Function type that returns Unit; MutableProperty0's Setter is built on it.
 */
package jaldemex;

import kotlin.Unit;

public interface KProperty0Base<V> extends KFunction<Unit> {
}
