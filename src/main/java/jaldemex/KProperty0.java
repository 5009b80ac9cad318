/*
 * Property read without a receiver: get returns its value, and the property also acts as a
 * zero-argument function with a matching Getter.
 */
package jaldemex;

import kotlin.jvm.functions.Function0;

public interface KProperty0<V> extends KProperty<V>, Function0<V> {

    public interface Getter<V> extends KProperty.Getter<V>, Function0<V> {
    }

    V get();

    Object getDelegate();

    Getter<V> getGetter();
}
