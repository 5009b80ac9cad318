/*
 * Property read from a receiver of type T: get and getDelegate take that receiver, and the
 * property acts as a one-argument function.
 */
package jaldemex;

import kotlin.jvm.functions.Function1;

public interface KProperty1<T, V> extends KProperty<V>, Function1<T, V> {

    public interface Getter<T, V> extends KProperty.Getter<V>, Function1<T, V> {
    }

    V get(T receiver);

    Object getDelegate(T receiver);

    Getter<T, V> getGetter();
}
