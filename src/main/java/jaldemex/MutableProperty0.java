/*
 * Property read without a receiver that also exposes a Setter, which is a one-argument function
 * returning Unit.
 */
package jaldemex;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface MutableProperty0<V> extends KProperty0<V>, KProperty<V> {

    public interface Setter<V> extends KProperty0Base<V>, Function1<V, Unit> {
    }

    Setter<V> getSetter();
}
